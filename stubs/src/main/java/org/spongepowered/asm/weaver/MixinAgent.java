// Stands in for the Mixin runtime: the java agent that weaves the mod's mixins into classes as they load.
package org.spongepowered.asm.weaver;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

/**
 * Started with {@code -javaagent:<stubs jar>}: every class the JVM loads passes through
 * {@link MixinWeaver#transform(ClassLoader, String, byte[])}.
 */
public final class MixinAgent implements ClassFileTransformer {
    /** Classes loaded while a class is being woven (ASM, Gson) are passed over. */
    private static final ThreadLocal<Boolean> BUSY = ThreadLocal.withInitial(() -> false);

    public static void premain(String args, Instrumentation inst) {
        // configs are read now, so that the first woven class doesn't pull in Gson and ASM midway
        BUSY.set(true);
        try {
            MixinWeaver.forLoader(ClassLoader.getSystemClassLoader());
        } finally {
            BUSY.set(false);
        }
        inst.addTransformer(new MixinAgent(), false);
    }

    public static void agentmain(String args, Instrumentation inst) {
        premain(args, inst);
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                            ProtectionDomain domain, byte[] bytes) {
        if (loader == null || className == null || redefined != null || BUSY.get()) return null;
        BUSY.set(true);
        try {
            return MixinWeaver.transform(loader, className, bytes);
        } catch (Throwable t) {
            System.err.println("[mixin-weaver] failed to weave " + className + ": " + t);
            t.printStackTrace();
            return null;
        } finally {
            BUSY.set(false);
        }
    }
}
