/*
 * Holds two mutable string settings: a class path that Refactor splits on commas, and a source
 * output directory that defaults to src/main/java.
 */
package com.caltador.gradle.plugin;

public class LauncherExtension {

    /**
     * Empty by default; Refactor drops empty pieces after splitting, so this yields no class path
     * entries.
     */
    private String classPath = "";

    private String sourceOutputDirectory = "src/main/java";

    public String getClassPath() {
        return classPath;
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }

    public String getSourceOutputDirectory() {
        return sourceOutputDirectory;
    }

    public void setSourceOutputDirectory(String sourceOutputDirectory) {
        this.sourceOutputDirectory = sourceOutputDirectory;
    }
}
