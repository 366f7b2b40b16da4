// Stands in for the Mixin runtime: merges one mixin class into one target class and runs its injectors.
package org.spongepowered.asm.weaver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Merges a mixin into a target: non-{@code @Shadow} fields and methods are copied (references to
 * the mixin class become the target; clashing {@code @Unique}/synthetic members and injector
 * handlers get new names), field initialisers go into the target's constructors and
 * {@code <clinit>}, {@code @Mutable} shadows lose {@code final}. Then {@code @Inject}
 * (HEAD/TAIL/RETURN/INVOKE, cancellable), {@code @Redirect}, {@code @ModifyArgs} and MixinExtras
 * {@code @WrapOperation} (INVOKE) are applied. Selectors and targets that match nothing are
 * reported on stderr and skipped.
 */
final class MixinApplier implements Opcodes {
    static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String SHADOW = "Lorg/spongepowered/asm/mixin/Shadow;";
    private static final String UNIQUE = "Lorg/spongepowered/asm/mixin/Unique;";
    private static final String MUTABLE = "Lorg/spongepowered/asm/mixin/Mutable;";
    private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
    private static final String REDIRECT = "Lorg/spongepowered/asm/mixin/injection/Redirect;";
    private static final String MODIFY_ARGS = "Lorg/spongepowered/asm/mixin/injection/ModifyArgs;";
    private static final String WRAP_OPERATION = "Lcom/llamalad7/mixinextras/injector/wrapoperation/WrapOperation;";
    private static final String CI = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
    private static final String CIR = "org/spongepowered/asm/mixin/injection/callback/CallbackInfoReturnable";
    private static final String ARGS = "org/spongepowered/asm/mixin/injection/invoke/arg/Args";
    private static final String OPERATION = "com/llamalad7/mixinextras/injector/wrapoperation/Operation";
    private static final String OBJECT_ARRAY_TO_OBJECT = "([Ljava/lang/Object;)Ljava/lang/Object;";

    /** What all mixins applied to one target class share. */
    static final class TargetState {
        final ClassNode node;
        /** Instructions each method had before weaving: only these are injection points. */
        final Map<MethodNode, Set<AbstractInsnNode>> original = new IdentityHashMap<>();
        final Map<MethodNode, LabelNode> headAnchors = new IdentityHashMap<>();
        /** Methods copied in from mixins: not matched by selectors. */
        final Set<MethodNode> merged = Collections.newSetFromMap(new IdentityHashMap<>());
        int bridges;

        TargetState(ClassNode node) {
            this.node = node;
            for (MethodNode m : node.methods) original(m);
        }

        Set<AbstractInsnNode> original(MethodNode m) {
            return original.computeIfAbsent(m, k -> {
                Set<AbstractInsnNode> set = Collections.newSetFromMap(new IdentityHashMap<>());
                for (AbstractInsnNode insn : k.instructions) set.add(insn);
                return set;
            });
        }
    }

    /** A method selector or invoke target: {@code name}, {@code name(desc)ret} or {@code Lowner;name(desc)ret}. */
    record Selector(String owner, String name, String desc) {
        static Selector parse(String s) {
            String owner = null;
            if (s.startsWith("L")) {
                int semi = s.indexOf(';');
                int paren = s.indexOf('(');
                if (semi > 0 && (paren < 0 || semi < paren)) {
                    owner = s.substring(1, semi);
                    s = s.substring(semi + 1);
                }
            }
            int paren = s.indexOf('(');
            return paren < 0 ? new Selector(owner, s, null) : new Selector(owner, s.substring(0, paren), s.substring(paren));
        }

        boolean matches(MethodInsnNode insn) {
            return insn.name.equals(name) && (owner == null || owner.equals(insn.owner)) && (desc == null || desc.equals(insn.desc));
        }
    }

    private final TargetState state;
    private final ClassNode target;
    private final MixinWeaver.MixinEntry mixin;
    private final String mixinName;
    private final String simpleName;
    private final String shownName;

    MixinApplier(MixinWeaver weaver, TargetState state, MixinWeaver.MixinEntry mixin) {
        this.state = state;
        this.target = state.node;
        this.mixin = mixin;
        this.mixinName = mixin.name();
        this.simpleName = mixinName.substring(mixinName.lastIndexOf('/') + 1);
        this.shownName = mixinName.replace('/', '.');
    }

    void apply() {
        ClassNode source = new ClassNode();
        new ClassReader(mixin.bytes()).accept(source, ClassReader.SKIP_FRAMES);

        // 1. names: shadows lose a "shadow$" prefix, handlers and clashing members get their own
        Map<String, String> fieldRenames = new HashMap<>();
        Map<String, String> methodRenames = new HashMap<>();
        Set<String> overwritten = new java.util.HashSet<>();
        for (FieldNode f : source.fields) {
            if (has(f.visibleAnnotations, f.invisibleAnnotations, SHADOW)) {
                String name = f.name.startsWith("shadow$") ? f.name.substring(7) : f.name;
                if (!name.equals(f.name)) fieldRenames.put(f.name + ":" + f.desc, name);
                FieldNode own = field(name, f.desc);
                // A missing shadowed field is only reported on stderr here, and weaving goes on,
                // while Mixin rejects the mixin when a @Shadow field cannot be located in the
                // target.
                if (own == null) MixinWeaver.warn(shownName + ": @Shadow field " + name + " " + f.desc + " not found in " + target.name);
                else if (has(f.visibleAnnotations, f.invisibleAnnotations, MUTABLE)) own.access &= ~ACC_FINAL;
            } else if (fieldNamed(f.name) != null) {
                String name = f.name + "$" + simpleName;
                for (int i = 2; fieldNamed(name) != null; i++) name = f.name + "$" + simpleName + i;
                fieldRenames.put(f.name + ":" + f.desc, name);
            }
        }
        for (MethodNode m : source.methods) {
            if (m.name.equals("<init>") || m.name.equals("<clinit>")) continue;
            if (has(m.visibleAnnotations, m.invisibleAnnotations, SHADOW)) {
                // Shadowed methods are only renamed here, never looked up in the target, so an
                // absent target method goes unnoticed until the woven code runs, whereas Mixin
                // fails the mixin when a @Shadow method is not found.
                if (m.name.startsWith("shadow$")) methodRenames.put(m.name + m.desc, m.name.substring(7));
            } else if ((m.access & ACC_ABSTRACT) != 0) {
                continue;
            } else if (injector(m) != null) {
                methodRenames.put(m.name + m.desc, freeMethodName("handler$" + simpleName + "$" + m.name, m.desc));
            } else if (method(m.name, m.desc) != null) {
                if (has(m.visibleAnnotations, m.invisibleAnnotations, UNIQUE) || (m.access & ACC_SYNTHETIC) != 0)
                    methodRenames.put(m.name + m.desc, freeMethodName(m.name + "$" + simpleName, m.desc));
                else overwritten.add(m.name + m.desc);
            }
        }

        // 2. the mixin with references to itself turned into the target
        ClassNode mixed = new ClassNode();
        source.accept(new ClassRemapper(mixed, new Remapper() {
            @Override
            public String map(String internalName) {
                return internalName.equals(mixinName) ? target.name : internalName;
            }

            @Override
            public String mapMethodName(String owner, String name, String descriptor) {
                if (owner.equals(mixinName)) return methodRenames.getOrDefault(name + descriptor, name);
                return name;
            }

            @Override
            public String mapFieldName(String owner, String name, String descriptor) {
                if (owner.equals(mixinName)) return fieldRenames.getOrDefault(name + ":" + descriptor, name);
                return name;
            }
        }));

        // 3. merge interfaces, fields, methods, initialisers
        for (String itf : mixed.interfaces) if (!target.interfaces.contains(itf)) target.interfaces.add(itf);
        for (FieldNode f : mixed.fields) {
            if (has(f.visibleAnnotations, f.invisibleAnnotations, SHADOW)) continue;
            f.signature = null;
            target.fields.add(f);
        }
        List<MethodNode> handlers = new ArrayList<>();
        for (MethodNode m : mixed.methods) {
            if (m.name.equals("<init>") || m.name.equals("<clinit>") || (m.access & ACC_ABSTRACT) != 0
                    || has(m.visibleAnnotations, m.invisibleAnnotations, SHADOW)) continue;
            if (overwritten.contains(m.name + m.desc)) target.methods.remove(method(m.name, m.desc));
            m.signature = null;
            target.methods.add(m);
            state.merged.add(m);
            if (injector(m) != null) handlers.add(m);
        }
        mergeInstanceInitialisers(mixed);
        mergeStaticInitialiser(mixed);

        // 4. injectors, in the mixin's order
        for (MethodNode handler : handlers) {
            AnnotationNode a = injector(handler);
            try {
                switch (a.desc) {
                    case INJECT -> inject(handler, a);
                    case REDIRECT, MODIFY_ARGS, WRAP_OPERATION -> atInvoke(handler, a);
                    default -> { }
                }
            } catch (RuntimeException e) {
                MixinWeaver.warn(shownName + ": " + kind(a) + " " + handler.name + " failed: " + e);
                if (MixinWeaver.DEBUG) e.printStackTrace();
            }
        }
    }

    // ---- initialisers ----

    /** Code after the super call of the mixin's constructor (its field initialisers) goes after the super call of each target constructor. */
    private void mergeInstanceInitialisers(ClassNode mixed) {
        for (MethodNode ctor : mixed.methods) {
            if (!ctor.name.equals("<init>")) continue;
            AbstractInsnNode call = constructorCall(ctor);
            if (call == null || !((MethodInsnNode) call).owner.equals(mixed.superName)) continue;
            List<AbstractInsnNode> body = new ArrayList<>();
            boolean any = false;
            for (AbstractInsnNode i = call.getNext(); i != null; i = i.getNext()) {
                if (i.getOpcode() == RETURN) continue;
                body.add(i);
                any |= i.getOpcode() >= 0;
            }
            if (!any) return;
            for (MethodNode tctor : target.methods) {
                if (!tctor.name.equals("<init>") || state.merged.contains(tctor)) continue;
                AbstractInsnNode tcall = constructorCall(tctor);
                if (tcall == null || ((MethodInsnNode) tcall).owner.equals(target.name)) continue;
                InsnList code = copy(ctor, body, tctor, false);
                tctor.instructions.insertBefore(headAnchor(tctor), code);
            }
            return;
        }
    }

    private void mergeStaticInitialiser(ClassNode mixed) {
        MethodNode clinit = null;
        for (MethodNode m : mixed.methods) if (m.name.equals("<clinit>")) clinit = m;
        if (clinit == null) return;
        List<AbstractInsnNode> body = new ArrayList<>();
        for (AbstractInsnNode i : clinit.instructions) if (i.getOpcode() != RETURN) body.add(i);
        MethodNode own = method("<clinit>", "()V");
        if (own == null) {
            own = new MethodNode(ACC_STATIC, "<clinit>", "()V", null, null);
            own.instructions.add(new InsnNode(RETURN));
            target.methods.add(own);
            state.original(own);
        }
        List<AbstractInsnNode> returns = new ArrayList<>();
        for (AbstractInsnNode i : own.instructions) if (i.getOpcode() == RETURN && state.original(own).contains(i)) returns.add(i);
        for (AbstractInsnNode ret : returns) {
            Map<LabelNode, LabelNode> labels = new HashMap<>();
            InsnList code = copy(clinit, body, own, true, labels);
            for (TryCatchBlockNode t : clinit.tryCatchBlocks)
                own.tryCatchBlocks.add(new TryCatchBlockNode(labels.get(t.start), labels.get(t.end), labels.get(t.handler), t.type));
            own.instructions.insertBefore(ret, code);
        }
    }

    private InsnList copy(MethodNode from, List<AbstractInsnNode> body, MethodNode into, boolean isStatic) {
        return copy(from, body, into, isStatic, new HashMap<>());
    }

    /** Copies instructions of {@code from} for use in {@code into}, moving its locals (except {@code this}) past those of {@code into}. */
    private InsnList copy(MethodNode from, List<AbstractInsnNode> body, MethodNode into, boolean isStatic, Map<LabelNode, LabelNode> labels) {
        for (AbstractInsnNode i : from.instructions) if (i instanceof LabelNode l) labels.put(l, new LabelNode());
        int base = into.maxLocals;
        InsnList out = new InsnList();
        for (AbstractInsnNode i : body) {
            if (i instanceof LineNumberNode || i instanceof FrameNode) continue;
            AbstractInsnNode c = i.clone(labels);
            if (c instanceof VarInsnNode v && (isStatic || v.var > 0)) v.var += base;
            if (c instanceof IincInsnNode v && (isStatic || v.var > 0)) v.var += base;
            out.add(c);
        }
        into.maxLocals += from.maxLocals;
        return out;
    }

    // ---- @Inject ----

    private void inject(MethodNode handler, AnnotationNode a) {
        Map<String, Object> v = values(a);
        boolean cancellable = Boolean.TRUE.equals(v.get("cancellable"));
        List<AnnotationNode> ats = atList(v.get("at"));
        for (Object o : list(v.get("method"))) {
            String written = (String) o;
            List<MethodNode> candidates = select(written, a);
            if (candidates.isEmpty()) continue;
            List<MethodNode> fitting = new ArrayList<>();
            for (MethodNode m : candidates) if (fitsInject(handler, m)) fitting.add(m);
            // A handler whose parameters fit none of the selected methods is skipped with a
            // warning; Mixin instead raises an error for a handler with an invalid descriptor.
            // fitsInject also requires the CallbackInfo to be the last parameter, so the captured
            // locals that Mixin allows after it never fit here.
            if (fitting.isEmpty()) {
                MixinWeaver.warn(shownName + ": @Inject handler " + handler.desc + " fits no method selected by \""
                        + written + "\" in " + target.name + " (" + descs(candidates) + "); skipped");
                continue;
            }
            for (MethodNode m : fitting) {
                for (AnnotationNode at : ats) {
                    // Only value and target are read from @At. Every matching call or return is
                    // therefore used as found and nothing is moved, while Mixin's ordinal and
                    // shift can pick a single occurrence and move the point. Nothing here narrows
                    // the search the way a Mixin @Slice does either, so the whole original method
                    // is searched.
                    Map<String, Object> atv = values(at);
                    String point = atv.get("value") instanceof String p ? p : "";
                    List<AbstractInsnNode> points = new ArrayList<>();
                    switch (point) {
                        case "HEAD" -> points.add(headAnchor(m));
                        case "RETURN" -> points.addAll(returns(m));
                        case "TAIL" -> {
                            List<AbstractInsnNode> r = returns(m);
                            if (!r.isEmpty()) points.add(r.getLast());
                        }
                        case "INVOKE" -> points.addAll(invokes(m, (String) atv.get("target")));
                        // Only HEAD, RETURN, TAIL and INVOKE are understood. Mixin itself also
                        // accepts other injection points, such as FIELD and NEW, which are skipped
                        // here with a warning.
                        default -> MixinWeaver.warn(shownName + ": @At(\"" + point + "\") is not supported; " + handler.name + " skipped");
                    }
                    if (points.isEmpty() && ("INVOKE".equals(point) || "RETURN".equals(point) || "TAIL".equals(point)))
                        MixinWeaver.warn(shownName + ": @Inject " + handler.name + " at " + point + " " + atv.getOrDefault("target", "")
                                + " finds nothing in " + target.name + "." + m.name + m.desc);
                    boolean capture = point.equals("RETURN") || point.equals("TAIL");
                    for (AbstractInsnNode p : points) m.instructions.insertBefore(p, callbackCode(m, handler, cancellable, capture));
                }
            }
        }
    }

    private boolean fitsInject(MethodNode handler, MethodNode m) {
        Type[] hp = Type.getArgumentTypes(handler.desc);
        Type[] tp = Type.getArgumentTypes(m.desc);
        if (hp.length == 0 || hp.length - 1 > tp.length) return false;
        boolean isVoid = Type.getReturnType(m.desc) == Type.VOID_TYPE;
        if (!hp[hp.length - 1].getInternalName().equals(isVoid ? CI : CIR)) return false;
        if ((handler.access & ACC_STATIC) == 0 && (m.access & ACC_STATIC) != 0) return false;
        for (int i = 0; i < hp.length - 1; i++) if (!hp[i].equals(tp[i])) return false;
        return true;
    }

    /**
     * Calls the handler with the target's arguments and a new CallbackInfo(Returnable); for
     * {@code capture} the return value on the stack goes into the CallbackInfoReturnable and back.
     */
    private InsnList callbackCode(MethodNode m, MethodNode handler, boolean cancellable, boolean capture) {
        Type ret = Type.getReturnType(m.desc);
        boolean isVoid = ret == Type.VOID_TYPE;
        capture &= !isVoid;
        InsnList code = new InsnList();
        int value = -1;
        if (capture) {
            value = newLocal(m, ret);
            code.add(new VarInsnNode(ret.getOpcode(ISTORE), value));
        }
        String type = isVoid ? CI : CIR;
        int ci = newLocal(m, Type.getObjectType(type));
        code.add(new TypeInsnNode(NEW, type));
        code.add(new InsnNode(DUP));
        code.add(new LdcInsnNode(m.name));
        code.add(new InsnNode(cancellable ? ICONST_1 : ICONST_0));
        if (capture) {
            code.add(new VarInsnNode(ret.getOpcode(ILOAD), value));
            box(code, ret);
            code.add(new MethodInsnNode(INVOKESPECIAL, type, "<init>", "(Ljava/lang/String;ZLjava/lang/Object;)V", false));
        } else {
            code.add(new MethodInsnNode(INVOKESPECIAL, type, "<init>", "(Ljava/lang/String;Z)V", false));
        }
        code.add(new VarInsnNode(ASTORE, ci));
        boolean handlerStatic = (handler.access & ACC_STATIC) != 0;
        if (!handlerStatic) code.add(new VarInsnNode(ALOAD, 0));
        loadArgs(code, m, Type.getArgumentTypes(handler.desc).length - 1);
        code.add(new VarInsnNode(ALOAD, ci));
        code.add(callHandler(handler));
        if (cancellable) {
            LabelNode go = new LabelNode();
            code.add(new VarInsnNode(ALOAD, ci));
            code.add(new MethodInsnNode(INVOKEVIRTUAL, CI, "isCancelled", "()Z", false));
            code.add(new JumpInsnNode(IFEQ, go));
            if (isVoid) {
                code.add(new InsnNode(RETURN));
            } else {
                code.add(new VarInsnNode(ALOAD, ci));
                code.add(new MethodInsnNode(INVOKEVIRTUAL, CIR, "getReturnValue", "()Ljava/lang/Object;", false));
                unboxOrDefault(code, ret);
                code.add(new InsnNode(ret.getOpcode(IRETURN)));
            }
            code.add(go);
        }
        if (capture) code.add(new VarInsnNode(ret.getOpcode(ILOAD), value));
        return code;
    }

    // ---- @Redirect, @ModifyArgs, @WrapOperation ----

    private void atInvoke(MethodNode handler, AnnotationNode a) {
        Map<String, Object> v = values(a);
        List<AnnotationNode> ats = atList(v.get("at"));
        for (Object o : list(v.get("method"))) {
            String written = (String) o;
            List<MethodNode> candidates = select(written, a);
            if (candidates.isEmpty()) continue;
            for (AnnotationNode at : ats) {
                Map<String, Object> atv = values(at);
                // @Redirect, @ModifyArgs and @WrapOperation work here only on method calls.
                // Mixin's @Redirect can also target field accesses and NEW, and MixinExtras'
                // @WrapOperation can also wrap field accesses and object creation.
                if (!"INVOKE".equals(atv.get("value"))) {
                    MixinWeaver.warn(shownName + ": " + kind(a) + " " + handler.name + " supports only @At(\"INVOKE\"), not " + atv.get("value"));
                    continue;
                }
                String targetString = (String) atv.get("target");
                int found = 0;
                for (MethodNode m : candidates) {
                    if ((handler.access & ACC_STATIC) == 0 && (m.access & ACC_STATIC) != 0) continue;
                    for (MethodInsnNode call : invokes(m, targetString)) {
                        switch (a.desc) {
                            case REDIRECT -> redirect(m, call, handler);
                            case MODIFY_ARGS -> modifyArgs(m, call, handler);
                            default -> wrapOperation(m, call, handler);
                        }
                        found++;
                    }
                }
                if (found == 0)
                    MixinWeaver.warn(shownName + ": " + kind(a) + " " + handler.name + " target \"" + targetString + "\""
                            + mapped(targetString) + " is not called in " + target.name + " methods selected by \"" + written + "\" ("
                            + descs(candidates) + "); skipped");
            }
        }
    }

    private void redirect(MethodNode m, MethodInsnNode call, MethodNode handler) {
        Type[] stack = stackTypes(call);
        InsnList code = new InsnList();
        int[] slots = spill(code, m, stack);
        if ((handler.access & ACC_STATIC) == 0) code.add(new VarInsnNode(ALOAD, 0));
        reload(code, stack, slots);
        loadArgs(code, m, Type.getArgumentTypes(handler.desc).length - stack.length);
        code.add(callHandler(handler));
        m.instructions.insertBefore(call, code);
        m.instructions.remove(call);
    }

    private void modifyArgs(MethodNode m, MethodInsnNode call, MethodNode handler) {
        Type[] args = Type.getArgumentTypes(call.desc);
        InsnList code = new InsnList();
        int[] slots = spill(code, m, args);
        code.add(push(args.length));
        code.add(new TypeInsnNode(ANEWARRAY, "java/lang/Object"));
        for (int i = 0; i < args.length; i++) {
            code.add(new InsnNode(DUP));
            code.add(push(i));
            code.add(new VarInsnNode(args[i].getOpcode(ILOAD), slots[i]));
            box(code, args[i]);
            code.add(new InsnNode(AASTORE));
        }
        int array = newLocal(m, Type.getType(Object[].class));
        int argsLocal = newLocal(m, Type.getObjectType(ARGS));
        code.add(new VarInsnNode(ASTORE, array));
        code.add(new TypeInsnNode(NEW, ARGS));
        code.add(new InsnNode(DUP));
        code.add(new VarInsnNode(ALOAD, array));
        code.add(new MethodInsnNode(INVOKESPECIAL, ARGS, "<init>", "([Ljava/lang/Object;)V", false));
        code.add(new VarInsnNode(ASTORE, argsLocal));
        if ((handler.access & ACC_STATIC) == 0) code.add(new VarInsnNode(ALOAD, 0));
        code.add(new VarInsnNode(ALOAD, argsLocal));
        loadArgs(code, m, Type.getArgumentTypes(handler.desc).length - 1);
        code.add(callHandler(handler));
        for (int i = 0; i < args.length; i++) {
            code.add(new VarInsnNode(ALOAD, argsLocal));
            code.add(push(i));
            code.add(new MethodInsnNode(INVOKEVIRTUAL, ARGS, "get", "(I)Ljava/lang/Object;", false));
            unbox(code, args[i]);
        }
        m.instructions.insertBefore(call, code);
    }

    /** The original call moves into a private static bridge {@code (Object[]) -> Object}; an Operation lambda over it goes to the handler. */
    private void wrapOperation(MethodNode m, MethodInsnNode call, MethodNode handler) {
        if (call.getOpcode() == INVOKESPECIAL) {
            MixinWeaver.warn(shownName + ": @WrapOperation " + handler.name + " cannot wrap the special call " + call.owner + "." + call.name + call.desc);
            return;
        }
        Type[] stack = stackTypes(call);
        Type callRet = Type.getReturnType(call.desc);
        boolean itf = (target.access & ACC_INTERFACE) != 0;
        MethodNode bridge = new MethodNode(ACC_PRIVATE | ACC_STATIC | ACC_SYNTHETIC,
                freeMethodName("wrapOperation$" + handler.name.replace("handler$", "") + "$" + state.bridges++, OBJECT_ARRAY_TO_OBJECT),
                OBJECT_ARRAY_TO_OBJECT, null, null);
        InsnList body = bridge.instructions;
        for (int i = 0; i < stack.length; i++) {
            body.add(new VarInsnNode(ALOAD, 0));
            body.add(push(i));
            body.add(new InsnNode(AALOAD));
            unbox(body, stack[i]);
        }
        body.add(new MethodInsnNode(call.getOpcode(), call.owner, call.name, call.desc, call.itf));
        if (callRet == Type.VOID_TYPE) body.add(new InsnNode(ACONST_NULL));
        else box(body, callRet);
        body.add(new InsnNode(ARETURN));
        bridge.maxLocals = 1;
        target.methods.add(bridge);
        state.merged.add(bridge);

        InsnList code = new InsnList();
        int[] slots = spill(code, m, stack);
        if ((handler.access & ACC_STATIC) == 0) code.add(new VarInsnNode(ALOAD, 0));
        reload(code, stack, slots);
        Handle metafactory = new Handle(H_INVOKESTATIC, "java/lang/invoke/LambdaMetafactory", "metafactory",
                "(Ljava/lang/invoke/MethodHandles$Lookup;Ljava/lang/String;Ljava/lang/invoke/MethodType;Ljava/lang/invoke/MethodType;"
                        + "Ljava/lang/invoke/MethodHandle;Ljava/lang/invoke/MethodType;)Ljava/lang/invoke/CallSite;", false);
        code.add(new InvokeDynamicInsnNode("call", "()L" + OPERATION + ";", metafactory,
                Type.getType(OBJECT_ARRAY_TO_OBJECT), new Handle(H_INVOKESTATIC, target.name, bridge.name, bridge.desc, itf),
                Type.getType(OBJECT_ARRAY_TO_OBJECT)));
        loadArgs(code, m, Type.getArgumentTypes(handler.desc).length - stack.length - 1);
        code.add(callHandler(handler));
        Type handlerRet = Type.getReturnType(handler.desc);
        if (!handlerRet.equals(callRet)) {
            if (callRet == Type.VOID_TYPE) code.add(new InsnNode(handlerRet.getSize() == 2 ? POP2 : POP));
            else if (handlerRet.getSort() == Type.OBJECT) unbox(code, callRet);
        }
        m.instructions.insertBefore(call, code);
        m.instructions.remove(call);
    }

    // ---- selecting ----

    /** Target methods named by a selector (through the refmap); warns when there are none. */
    private List<MethodNode> select(String written, AnnotationNode a) {
        Selector s = Selector.parse(mixin.refmap().getOrDefault(written, written));
        List<MethodNode> out = new ArrayList<>();
        for (MethodNode m : target.methods) {
            if (state.merged.contains(m)) continue;
            if (m.name.equals(s.name()) && (s.desc() == null || s.desc().equals(m.desc))) out.add(m);
        }
        if (out.isEmpty())
            MixinWeaver.warn(shownName + ": " + kind(a) + " method=\"" + written + "\"" + mapped(written)
                    + " matches no method of " + target.name + "; skipped");
        return out;
    }

    private List<MethodInsnNode> invokes(MethodNode m, String written) {
        List<MethodInsnNode> out = new ArrayList<>();
        if (written == null || written.isEmpty()) return out;
        Selector s = Selector.parse(mixin.refmap().getOrDefault(written, written));
        Set<AbstractInsnNode> original = state.original(m);
        for (AbstractInsnNode i : m.instructions)
            if (i instanceof MethodInsnNode call && original.contains(i) && s.matches(call)) out.add(call);
        return out;
    }

    private List<AbstractInsnNode> returns(MethodNode m) {
        List<AbstractInsnNode> out = new ArrayList<>();
        Set<AbstractInsnNode> original = state.original(m);
        for (AbstractInsnNode i : m.instructions)
            if (i.getOpcode() >= IRETURN && i.getOpcode() <= RETURN && original.contains(i)) out.add(i);
        return out;
    }

    /** Where HEAD code goes: the start, or just after the super/this call of a constructor. */
    private LabelNode headAnchor(MethodNode m) {
        return state.headAnchors.computeIfAbsent(m, k -> {
            LabelNode anchor = new LabelNode();
            AbstractInsnNode call = k.name.equals("<init>") ? constructorCall(k) : null;
            if (call != null) k.instructions.insert(call, anchor);
            else k.instructions.insert(anchor);
            return anchor;
        });
    }

    /** The constructor's own super(...) or this(...) call (skipping {@code new X(...)} calls before it). */
    private static AbstractInsnNode constructorCall(MethodNode ctor) {
        int pending = 0;
        for (AbstractInsnNode i : ctor.instructions) {
            if (i.getOpcode() == NEW) pending++;
            else if (i.getOpcode() == INVOKESPECIAL && ((MethodInsnNode) i).name.equals("<init>")) {
                if (pending == 0) return i;
                pending--;
            }
        }
        return null;
    }

    // ---- code helpers ----

    private MethodInsnNode callHandler(MethodNode handler) {
        boolean itf = (target.access & ACC_INTERFACE) != 0;
        int op = (handler.access & ACC_STATIC) != 0 ? INVOKESTATIC
                : (handler.access & ACC_PRIVATE) != 0 ? INVOKESPECIAL
                : itf ? INVOKEINTERFACE : INVOKEVIRTUAL;
        return new MethodInsnNode(op, target.name, handler.name, handler.desc, itf);
    }

    private static Type[] stackTypes(MethodInsnNode call) {
        Type[] args = Type.getArgumentTypes(call.desc);
        if (call.getOpcode() == INVOKESTATIC) return args;
        Type[] out = new Type[args.length + 1];
        out[0] = Type.getObjectType(call.owner);
        System.arraycopy(args, 0, out, 1, args.length);
        return out;
    }

    /** Loads the first {@code count} arguments of {@code m}. */
    private static void loadArgs(InsnList code, MethodNode m, int count) {
        int slot = (m.access & ACC_STATIC) != 0 ? 0 : 1;
        Type[] args = Type.getArgumentTypes(m.desc);
        for (int i = 0; i < count && i < args.length; i++) {
            code.add(new VarInsnNode(args[i].getOpcode(ILOAD), slot));
            slot += args[i].getSize();
        }
    }

    private static int newLocal(MethodNode m, Type type) {
        int slot = m.maxLocals;
        m.maxLocals += type.getSize();
        return slot;
    }

    /** Stores the values on top of the stack (of the given types, last on top) into new locals. */
    private static int[] spill(InsnList code, MethodNode m, Type[] types) {
        int[] slots = new int[types.length];
        for (int i = 0; i < types.length; i++) slots[i] = newLocal(m, types[i]);
        for (int i = types.length - 1; i >= 0; i--) code.add(new VarInsnNode(types[i].getOpcode(ISTORE), slots[i]));
        return slots;
    }

    private static void reload(InsnList code, Type[] types, int[] slots) {
        for (int i = 0; i < types.length; i++) code.add(new VarInsnNode(types[i].getOpcode(ILOAD), slots[i]));
    }

    private static AbstractInsnNode push(int value) {
        if (value >= -1 && value <= 5) return new InsnNode(ICONST_0 + value);
        if (value <= Byte.MAX_VALUE) return new IntInsnNode(BIPUSH, value);
        return new IntInsnNode(SIPUSH, value);
    }

    private static String boxName(Type t) {
        return switch (t.getSort()) {
            case Type.BOOLEAN -> "java/lang/Boolean";
            case Type.CHAR -> "java/lang/Character";
            case Type.BYTE -> "java/lang/Byte";
            case Type.SHORT -> "java/lang/Short";
            case Type.INT -> "java/lang/Integer";
            case Type.FLOAT -> "java/lang/Float";
            case Type.LONG -> "java/lang/Long";
            case Type.DOUBLE -> "java/lang/Double";
            default -> null;
        };
    }

    private static void box(InsnList code, Type t) {
        String box = boxName(t);
        if (box != null) code.add(new MethodInsnNode(INVOKESTATIC, box, "valueOf", "(" + t.getDescriptor() + ")L" + box + ";", false));
    }

    /** Object on the stack to {@code t}: a cast, or a cast and unboxing. */
    private static void unbox(InsnList code, Type t) {
        String box = boxName(t);
        if (box != null) {
            code.add(new TypeInsnNode(CHECKCAST, box));
            code.add(new MethodInsnNode(INVOKEVIRTUAL, box, t.getClassName() + "Value", "()" + t.getDescriptor(), false));
        } else if (!t.getInternalName().equals("java/lang/Object")) {
            code.add(new TypeInsnNode(CHECKCAST, t.getInternalName()));
        }
    }

    /** Like {@link #unbox} but a null stands for 0/false (a cancelled callback without a return value). */
    private static void unboxOrDefault(InsnList code, Type t) {
        if (boxName(t) == null) {
            unbox(code, t);
            return;
        }
        LabelNode present = new LabelNode();
        LabelNode done = new LabelNode();
        code.add(new InsnNode(DUP));
        code.add(new JumpInsnNode(IFNONNULL, present));
        code.add(new InsnNode(POP));
        code.add(new InsnNode(switch (t.getSort()) {
            case Type.LONG -> LCONST_0;
            case Type.FLOAT -> FCONST_0;
            case Type.DOUBLE -> DCONST_0;
            default -> ICONST_0;
        }));
        code.add(new JumpInsnNode(GOTO, done));
        code.add(present);
        unbox(code, t);
        code.add(done);
    }

    // ---- lookups ----

    private FieldNode field(String name, String desc) {
        for (FieldNode f : target.fields) if (f.name.equals(name) && f.desc.equals(desc)) return f;
        return null;
    }

    private FieldNode fieldNamed(String name) {
        for (FieldNode f : target.fields) if (f.name.equals(name)) return f;
        return null;
    }

    private MethodNode method(String name, String desc) {
        for (MethodNode m : target.methods) if (m.name.equals(name) && m.desc.equals(desc)) return m;
        return null;
    }

    private String freeMethodName(String name, String desc) {
        String out = name;
        for (int i = 2; method(out, desc) != null; i++) out = name + i;
        return out;
    }

    private String mapped(String written) {
        String m = mixin.refmap().get(written);
        return m == null ? "" : " (refmap: " + m + ")";
    }

    private static String descs(List<MethodNode> methods) {
        List<String> out = new ArrayList<>();
        for (MethodNode m : methods) out.add(m.name + m.desc);
        return String.join(", ", out);
    }

    private static String kind(AnnotationNode a) {
        String d = a.desc;
        return "@" + d.substring(d.lastIndexOf('/') + 1, d.length() - 1);
    }

    private static AnnotationNode injector(MethodNode m) {
        for (String d : new String[] {INJECT, REDIRECT, MODIFY_ARGS, WRAP_OPERATION}) {
            AnnotationNode a = annotation(m.visibleAnnotations, m.invisibleAnnotations, d);
            if (a != null) return a;
        }
        return null;
    }

    static boolean has(List<AnnotationNode> visible, List<AnnotationNode> invisible, String desc) {
        return annotation(visible, invisible, desc) != null;
    }

    static AnnotationNode annotation(List<AnnotationNode> visible, List<AnnotationNode> invisible, String desc) {
        for (List<AnnotationNode> l : java.util.Arrays.asList(visible, invisible))
            if (l != null) for (AnnotationNode a : l) if (a.desc.equals(desc)) return a;
        return null;
    }

    static Map<String, Object> values(AnnotationNode a) {
        Map<String, Object> out = new HashMap<>();
        if (a.values != null) for (int i = 0; i + 1 < a.values.size(); i += 2) out.put((String) a.values.get(i), a.values.get(i + 1));
        return out;
    }

    static List<?> list(Object value) {
        if (value == null) return List.of();
        if (value instanceof List<?> l) return l;
        return List.of(value);
    }

    private static List<AnnotationNode> atList(Object value) {
        List<AnnotationNode> out = new ArrayList<>();
        for (Object o : list(value)) out.add((AnnotationNode) o);
        return out;
    }
}
