/*
 * Runs Spoon over an Android app's main Java source directories and writes the rewritten sources
 * to the configured output directory. init must be called with the project before the task action
 * runs, because refactor reads LauncherExtension and the Android AppExtension from that project,
 * and getByType throws when either is absent.
 */
package com.caltador.gradle.plugin;

import com.android.build.gradle.AppExtension;

import java.io.File;
import java.util.Arrays;

import org.gradle.api.DefaultTask;
import org.gradle.api.Project;
import org.gradle.api.tasks.TaskAction;

import spoon.Launcher;

public class Refactor extends DefaultTask {

    private Project project;

    public void init(Project project) {
        this.project = project;
    }

    @TaskAction
    public void refactor() {
        LauncherExtension launcherExtension = project.getExtensions().getByType(LauncherExtension.class);
        Launcher launcher = new Launcher();
        // Each main source directory is added by absolute path, so Spoon's inputs don't depend on
        // the working directory.
        for (File srcDir : project.getExtensions().getByType(AppExtension.class)
                .getSourceSets().getByName("main").getJava().getSrcDirs()) {
            launcher.addInputResource(srcDir.getAbsolutePath());
        }
        // An app with no dependencies hands on "", which Spoon rejects.
        launcher.getEnvironment().setSourceClasspath(Arrays.stream(launcherExtension.getClassPath().split(","))
                .filter(entry -> !entry.isEmpty()).toArray(String[]::new));
        // Auto-imports turn fully qualified names into imports, so org.junit.Assert.assertNotNull
        // becomes an import plus Assert.assertNotNull, as the test expects.
        launcher.getEnvironment().setAutoImports(true);
        // project.file resolves a relative setting such as src/main/java against the project
        // directory.
        launcher.setSourceOutputDirectory(project.file(launcherExtension.getSourceOutputDirectory()));
        launcher.run();
    }
}
