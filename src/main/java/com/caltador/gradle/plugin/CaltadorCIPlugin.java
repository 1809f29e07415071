/*
 * Registers a launcher extension and a refactor task, and, once the build script has been
 * evaluated, builds a comma-separated classpath for an Android application project. For each
 * application variant it takes every declared compile dependency, keeps the compile classpath
 * files whose absolute path contains that dependency's name, and stores the joined result on the
 * extension. It prints diagnostic lines to standard output while doing so.
 */
package com.caltador.gradle.plugin;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.AppPlugin;

import java.util.StringJoiner;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

@SuppressWarnings({"Convert2Lambda", "unused"})
public class CaltadorCIPlugin implements Plugin<Project> {

    static final String TASK_NAME = "refactor";

    @Override
    public void apply(final Project project) {
        project.getExtensions().create("launcherExtension", LauncherExtension.class);
         // Deferred until evaluation ends, so the Android plugin may be applied after this one in
         // the script.
         project.afterEvaluate(project1 -> {
             if (project1.getPlugins().hasPlugin(AppPlugin.class)) {

                 AppExtension appExtension = project1.getExtensions().findByType(AppExtension.class);

                 assert appExtension != null;
                 StringJoiner stringJoiner = new StringJoiner(",");

                 System.out.println("APPEXTENSION--------"+appExtension);
                 System.out.println(appExtension.getApplicationVariants());


                 appExtension
                         .getSourceSets()
                         .forEach(androidSourceSet -> androidSourceSet
                                 .getJava()
                                 .getIncludes()
                                 .forEach(s -> System.out.println("INCLUDE"+s)));

                 // Collects the compile classpath entries that belong to each variant dependency
                 appExtension
                               .getApplicationVariants()
                               .forEach(applicationVariant -> applicationVariant
                                       .getCompileConfiguration().getAllDependencies()
                                       .forEach(dependency -> {
                                                   System.out.println("Dependency"+dependency.getName());
                                                   applicationVariant.getCompileClasspath(null).forEach(file -> {
                                                               // A plain substring test: a dependency named "core"
                                                               // matches both ".../core.jar" and
                                                               // ".../mycore/x.jar". A file matching several
                                                               // dependencies or variants is added once per match.
                                                               if (file.getAbsolutePath().contains(dependency.getName())) {
                                                                   System.out.println("Added classPath "+ file.getAbsolutePath());
                                                                   stringJoiner.add(file.getAbsolutePath());
                                                               }
                                                           }
                                                           );}
                                       ));
                 // If nothing matched, the classpath is an empty string.
                 project1.getExtensions().getByType(LauncherExtension.class).setClassPath(stringJoiner.toString());

             } else {
                 throw new RuntimeException("should be declared after 'com.android.application'");
             }
         });


        // The task is created right away, before the afterEvaluate block above has set the
        // classpath.
        project.getTasks().create(TASK_NAME, Refactor.class, refactor->refactor.init(project));

    }
}
