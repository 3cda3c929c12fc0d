// Stand-in for the Fabric loader's mixin weaving (not the real Mixin transformer). The stand-in target
// classes call it where woven code would run a mixin: it finds, in the mixin configs that fabric.mod.json
// lists, the mixin classes whose @Mixin names the target, and calls the handler that @Inject (at HEAD or
// TAIL) or @Redirect names for the target method, with a real CallbackInfo. A target that extends the
// mixin class runs the handler itself; else a mixin instance does. @Shadow fields are copied from the
// target into the mixin before the handler and back into the target after it, so its writes reach them.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class MixinWeaver {
    /** What redirect returns when no mixin redirects the call. */
    public static final Object NOT_REDIRECTED = new Object();

    private static Map<String, List<Class<?>>> byTarget;

    private MixinWeaver() {}

    /** Runs the HEAD injections into {@code method}; true when one cancelled it. */
    public static boolean injectHead(Object target, String method, Object... args) {
        return inject("HEAD", target, method, args);
    }

    /** Runs the TAIL injections into {@code method}; true when one cancelled it. */
    public static boolean injectTail(Object target, String method, Object... args) {
        return inject("TAIL", target, method, args);
    }

    private static boolean inject(String point, Object target, String method, Object... args) {
        CallbackInfo ci = new CallbackInfo(method, true);
        for (Class<?> mixin : mixinsOf(target)) {
            for (Method m : mixin.getDeclaredMethods()) {
                Inject inject = m.getAnnotation(Inject.class);
                if (inject == null || !Arrays.asList(inject.method()).contains(method)
                        || Arrays.stream(inject.at()).noneMatch(at -> at.value().equals(point))) continue;
                Object[] full = Arrays.copyOf(args, args.length + 1);
                full[args.length] = ci;
                call(mixin, m, target, full);
            }
        }
        return ci.isCancelled();
    }

    /** Runs the redirect inside {@code method}, or returns NOT_REDIRECTED. */
    public static Object redirect(Object target, String method, Object... args) {
        for (Class<?> mixin : mixinsOf(target)) {
            for (Method m : mixin.getDeclaredMethods()) {
                Redirect redirect = m.getAnnotation(Redirect.class);
                if (redirect != null && Arrays.asList(redirect.method()).contains(method)) return call(mixin, m, target, args);
            }
        }
        return NOT_REDIRECTED;
    }

    private static Object call(Class<?> mixin, Method m, Object target, Object[] args) {
        try {
            Object instance = target;
            if (!mixin.isInstance(target)) {
                var ctor = mixin.getDeclaredConstructor();
                ctor.setAccessible(true);
                instance = ctor.newInstance();
            }
            List<Field[]> shadows = new ArrayList<>();
            for (Field shadow : mixin.getDeclaredFields()) {
                if (shadow.getAnnotation(Shadow.class) == null) continue;
                Field source = findField(target.getClass(), shadow.getName());
                source.setAccessible(true);
                shadow.setAccessible(true);
                shadow.set(instance, source.get(target));
                shadows.add(new Field[]{shadow, source});
            }
            m.setAccessible(true);
            Object result = m.invoke(instance, args);
            for (Field[] pair : shadows) {
                if (!Modifier.isFinal(pair[1].getModifiers())) pair[1].set(target, pair[0].get(instance));
            }
            return result;
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException re) throw re;
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not run mixin " + mixin.getName() + "." + m.getName(), e);
        }
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static List<Class<?>> mixinsOf(Object target) {
        List<Class<?>> out = new ArrayList<>();
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            out.addAll(mixins().getOrDefault(c.getName(), List.of()));
        }
        return out;
    }

    private static synchronized Map<String, List<Class<?>>> mixins() {
        if (byTarget != null) return byTarget;
        byTarget = new HashMap<>();
        for (String config : FabricLoader.getInstance().mixinConfigs()) {
            try (InputStream in = MixinWeaver.class.getClassLoader().getResourceAsStream(config)) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                String pkg = json.get("package").getAsString();
                for (String side : new String[]{"mixins", "client", "server"}) {
                    if (!json.has(side)) continue;
                    for (JsonElement name : json.getAsJsonArray(side)) {
                        Class<?> mixin = Class.forName(pkg + "." + name.getAsString());
                        for (String t : targetsOf(mixin)) byTarget.computeIfAbsent(t, k -> new ArrayList<>()).add(mixin);
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Could not read mixin config " + config, e);
            }
        }
        return byTarget;
    }

    /** The @Mixin targets of a class, read from its bytecode (the annotation is not kept at run time). */
    private static List<String> targetsOf(Class<?> mixin) throws Exception {
        List<String> targets = new ArrayList<>();
        String resource = mixin.getName().replace('.', '/') + ".class";
        try (InputStream in = mixin.getClassLoader().getResourceAsStream(resource)) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (!descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;")) return null;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String n, Object value) {
                                    targets.add(value instanceof Type t ? t.getClassName() : ((String) value).replace('/', '.'));
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        return targets;
    }
}
