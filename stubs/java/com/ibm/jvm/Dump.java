/*
 * Stand-in for the JVM vendor's dump API (com.ibm.jvm.Dump), which no registry serves: it writes a
 * thread dump (javacore) and a heap dump (heapdump) of this JVM into the backtraces folder.
 */
package com.ibm.jvm;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;

public final class Dump {

    /** The folder the dumps go to: the device's backtraces folder. */
    static final String DIR = "/usr/local/backtraces";

    private Dump() {
    }

    private static String name(String kind, String suffix) {
        return DIR + File.separator + kind + "." + System.currentTimeMillis() + suffix;
    }

    /** Writes the stacks of every thread of this JVM to a javacore file. */
    public static void JavaDump() {
        ThreadInfo[] threads = ManagementFactory.getThreadMXBean().dumpAllThreads(true, true);
        try {
            FileWriter out = new FileWriter(name("javacore", ".txt"));
            try {
                for (int i = 0; i < threads.length; i++) {
                    out.write(threads[i].toString());
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Writes the heap of this JVM to a heapdump file. */
    public static void HeapDump() {
        try {
            com.sun.management.HotSpotDiagnosticMXBean bean = ManagementFactory.getPlatformMXBean(
                    com.sun.management.HotSpotDiagnosticMXBean.class);
            bean.dumpHeap(name("heapdump", ".hprof"), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
