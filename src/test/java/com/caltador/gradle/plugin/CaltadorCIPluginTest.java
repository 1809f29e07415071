/*
 * Runs gradle's refactor task as a child process, once against the example app and twice against
 * apps written into a temporary folder. Each run checks the exit status and the console output,
 * and two runs also check the rewritten Example.java. The refactor helper asserts success or
 * failure and returns the merged log. The refactored helper reads the rewritten file from
 * build/refactored.
 */
package com.caltador.gradle.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CaltadorCIPluginTest {

    /**
     * Resolved against the working directory, so the tests must run from the folder that contains
     * example.
     */
    private static final Path EXAMPLE = Paths.get("example").toAbsolutePath();

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private static String refactor(boolean succeeds, Path app) throws Exception {
        Process process = new ProcessBuilder("gradle", "-p", app.toString(), "refactor").redirectErrorStream(true).start();
        // The \\A delimiter matches only at input start, so next() returns the whole stream.
        // Reading it before waitFor stops the child from blocking on a full pipe.
        String output = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        // The log is the assertion message, so a wrong exit status shows gradle's output. Success
        // means exit code zero.
        assertEquals(output, succeeds, process.waitFor() == 0);
        return output;
    }

    private static String refactored(Path app) throws Exception {
        return new String(Files.readAllBytes(app.resolve("build/refactored/com/caltador/example/Example.java")));
    }

    @Test
    public void exampleRefactorsWithItsCollectedClasspath() throws Exception {
        String output = refactor(true, EXAMPLE);
        assertTrue(output, output.contains("INCLUDE**/*.java"));
        // (?s) lets .* cross newlines, so the classpath line may appear anywhere in the log.
        assertTrue(output, output.matches("(?s).*Added classPath \\S*junit-4.13.2.jar.*"));
        // org.junit.Assert resolves to a class only through the classpath handed on to Spoon.
        String source = refactored(EXAMPLE);
        assertTrue(source, source.contains("import org.junit.Assert;\n") && source.contains("Assert.assertNotNull(names);"));
    }

    @Test
    public void failsWithoutTheAndroidApplicationPlugin() throws Exception {
        Path app = temporaryFolder.getRoot().toPath();
        // This build script applies only the plugin, with no Android application plugin, so the
        // run must fail with the ordering message.
        Files.write(app.resolve("build.gradle"), ("buildscript { repositories { mavenLocal(); mavenCentral() }\n"
                + "dependencies { classpath 'com.caltador:caltador-ci:1.0' } }\napply plugin: 'com.caltador.ci'").getBytes());
        assertTrue(refactor(false, app).contains("should be declared after 'com.android.application'"));
    }

    @Test
    public void refactorsAnAppWithNoDependencies() throws Exception {
        Path app = temporaryFolder.getRoot().toPath();
        Files.copy(EXAMPLE.resolve("gradle.properties"), app.resolve("gradle.properties"));
        // sdk.dir points at the stub SDK beside the example directory, so no real Android SDK is
        // needed.
        Files.write(app.resolve("local.properties"), ("sdk.dir=" + EXAMPLE.resolveSibling("stubs/android-sdk")).getBytes());
        // Each implementation becomes //, which comments out every dependency line. The main
        // source set then points at the example's sources, so the class path handed on is empty.
        Files.write(app.resolve("build.gradle"), (new String(Files.readAllBytes(EXAMPLE.resolve("build.gradle")))
                .replace("implementation", "//") + "android.sourceSets.main.setRoot('" + EXAMPLE.resolve("src/main") + "')").getBytes());
        refactor(true, app);
        // java.util.List needs no class path entries, so its import still appears when none are
        // given.
        assertTrue(refactored(app), refactored(app).contains("import java.util.List;"));
    }
}
