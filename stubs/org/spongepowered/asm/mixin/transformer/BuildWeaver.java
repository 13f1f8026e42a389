// Stand-in for Mixin (org.spongepowered.asm.mixin.transformer): applies the mixins named by fabric.mod.json to compiled classes with ASM.
package org.spongepowered.asm.mixin.transformer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.MultiANewArrayInsnNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Weaves each mixin into its targets in place: interfaces, fields with their constructor initialisers,
 * methods, and {@code @Inject(at = @At("TAIL"))} calls before every return of the named methods.
 * A target that already holds one of the mixin's fields or handlers is left alone, so a rebuild does not weave twice.
 */
public final class BuildWeaver implements Opcodes {
	private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
	private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
	private static final String CALLBACK = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";

	private final Path dir;
	private final Map<String, ClassReader> readers = new HashMap<>();
	private String mixinName;
	private String targetName;

	private BuildWeaver(Path dir) {
		this.dir = dir;
	}

	public static void main(String[] args) throws IOException {
		Path dir = Path.of(args[0]);
		Path modJson = dir.resolve("fabric.mod.json");
		if (!Files.exists(modJson)) {
			System.err.println("[BuildWeaver] no fabric.mod.json in " + dir + ", nothing woven");
			return;
		}
		JsonObject mod = json(modJson);
		if (!mod.has("mixins")) return;
		for (JsonElement entry : mod.getAsJsonArray("mixins")) {
			String file = entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString();
			JsonObject config = json(dir.resolve(file));
			String pkg = config.has("package") ? config.get("package").getAsString() + "." : "";
			for (String side : List.of("mixins", "client", "server")) {
				if (!config.has(side) || config.get(side).isJsonNull()) continue;
				for (JsonElement name : config.getAsJsonArray(side)) {
					new BuildWeaver(dir).apply((pkg + name.getAsString()).replace('.', '/'));
				}
			}
		}
	}

	private static JsonObject json(Path file) throws IOException {
		return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
	}

	@SuppressWarnings("unchecked")
	private void apply(String mixin) throws IOException {
		AnnotationNode ann = annotation(node(mixin).invisibleAnnotations, MIXIN);
		if (ann == null) ann = annotation(node(mixin).visibleAnnotations, MIXIN);
		if (ann == null) throw new IllegalStateException(mixin + " has no @Mixin");
		List<String> targets = new ArrayList<>();
		for (int i = 0; i < ann.values.size(); i += 2) {
			Object value = ann.values.get(i + 1);
			if (ann.values.get(i).equals("value")) {
				for (Type t : (List<Type>) value) targets.add(t.getInternalName());
			} else if (ann.values.get(i).equals("targets")) {
				for (String s : (List<String>) value) targets.add(s.replace('.', '/'));
			}
		}
		for (String target : targets) weave(node(mixin), node(target));
	}

	private void weave(ClassNode mixin, ClassNode target) throws IOException {
		mixinName = mixin.name;
		targetName = target.name;
		for (FieldNode f : mixin.fields) {
			if (target.fields.stream().anyMatch(t -> t.name.equals(f.name))) return;
		}
		for (MethodNode m : mixin.methods) {
			if (injectAnnotation(m) != null && target.methods.stream().anyMatch(t -> t.name.equals(m.name))) return;
		}
		for (String itf : mixin.interfaces) {
			if (!target.interfaces.contains(itf)) target.interfaces.add(itf);
		}
		for (FieldNode f : mixin.fields) {
			f.desc = map(f.desc);
			target.fields.add(f);
		}
		copyInitialisers(mixin, target);
		for (MethodNode m : mixin.methods) {
			if (m.name.equals("<init>") || m.name.equals("<clinit>") || (m.access & ACC_ABSTRACT) != 0) continue;
			remap(m);
			AnnotationNode inject = injectAnnotation(m);
			if (inject != null) inject(target, m, inject);
			target.methods.removeIf(t -> t.name.equals(m.name) && t.desc.equals(m.desc));
			// Mixin gives injector handlers a generated unique name in the target. Here each
			// method keeps its own name, which is also the name the earlier-weave check looks for.
			target.methods.add(m);
		}
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
			@Override
			protected String getCommonSuperClass(String a, String b) {
				List<String> chain = new ArrayList<>();
				for (String s = a; s != null; s = superOf(s)) chain.add(s);
				for (String s = b; s != null; s = superOf(s)) {
					if (chain.contains(s)) return s;
				}
				return "java/lang/Object";
			}
		};
		target.accept(writer);
		// Unlike Mixin, which transforms classes as they load, the woven class overwrites its own
		// .class file in the build folder.
		Files.write(dir.resolve(target.name + ".class"), writer.toByteArray());
	}

	/** Copies the mixin constructor's code after its super() call into every target constructor after its super() call. */
	private void copyInitialisers(ClassNode mixin, ClassNode target) {
		MethodNode mixinInit = mixin.methods.stream().filter(m -> m.name.equals("<init>")).findFirst().orElse(null);
		if (mixinInit == null) return;
		remap(mixinInit);
		AbstractInsnNode start = superCall(mixinInit);
		for (MethodNode ctor : target.methods) {
			if (!ctor.name.equals("<init>")) continue;
			MethodInsnNode call = superCall(ctor);
			if (call == null || call.owner.equals(target.name)) continue;
			Map<LabelNode, LabelNode> labels = new HashMap<>();
			for (AbstractInsnNode i = start.getNext(); i != null; i = i.getNext()) {
				if (i instanceof LabelNode label) labels.put(label, new LabelNode());
			}
			InsnList copy = new InsnList();
			for (AbstractInsnNode i = start.getNext(); i != null; i = i.getNext()) {
				if (i.getOpcode() == RETURN || i.getType() == AbstractInsnNode.FRAME || i instanceof LineNumberNode) continue;
				AbstractInsnNode c = i.clone(labels);
				// Temporaries of the mixin constructor move past the target constructor's locals.
				if (c instanceof VarInsnNode v && v.var > 0) v.var += ctor.maxLocals - 1;
				if (c instanceof IincInsnNode v && v.var > 0) v.var += ctor.maxLocals - 1;
				copy.add(c);
			}
			ctor.instructions.insert(call, copy);
		}
	}

	/** The first invokespecial of a constructor not paired with a NEW: the super(...) or this(...) call. */
	private static MethodInsnNode superCall(MethodNode ctor) {
		int pending = 0;
		for (AbstractInsnNode insn : ctor.instructions) {
			if (insn.getOpcode() == NEW) {
				pending++;
			} else if (insn.getOpcode() == INVOKESPECIAL && ((MethodInsnNode) insn).name.equals("<init>")) {
				if (pending == 0) return (MethodInsnNode) insn;
				pending--;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private void inject(ClassNode target, MethodNode handler, AnnotationNode inject) {
		List<String> selectors = List.of();
		for (int i = 0; i < inject.values.size(); i += 2) {
			Object value = inject.values.get(i + 1);
			if (inject.values.get(i).equals("method")) selectors = (List<String>) value;
			if (inject.values.get(i).equals("at")) {
				for (AnnotationNode at : (List<AnnotationNode>) value) {
					// Mixin also accepts points such as HEAD, RETURN and INVOKE. Here any value
					// other than TAIL stops the build.
					if (!"TAIL".equals(at.values.get(1))) throw new UnsupportedOperationException("only @At(\"TAIL\") is supported: " + handler.name);
				}
			}
		}
		boolean isStatic = (handler.access & ACC_STATIC) != 0;
		Type[] handlerArgs = Type.getArgumentTypes(handler.desc);
		int found = 0;
		for (MethodNode m : target.methods) {
			if (!matches(m, selectors)) continue;
			found++;
			Type[] args = Type.getArgumentTypes(m.desc);
			for (AbstractInsnNode insn : m.instructions.toArray()) {
				// Unlike Mixin, where @At("TAIL") puts the call only before the method's last
				// return instruction, here the call goes before every return opcode from IRETURN
				// to RETURN. A method with early returns therefore runs the handler on each exit
				// path.
				if (insn.getOpcode() < IRETURN || insn.getOpcode() > RETURN) continue;
				InsnList call = new InsnList();
				int slot = 0;
				if (!isStatic) call.add(new VarInsnNode(ALOAD, slot++));
				for (int a = 0; a < handlerArgs.length - 1; a++) {
					call.add(new VarInsnNode(args[a].getOpcode(ILOAD), slot));
					slot += args[a].getSize();
				}
				// Mixin builds its CallbackInfo with the target's name and a cancellable flag.
				// Here the stub's no-argument constructor is used, and nothing is read back after
				// the handler returns, so a handler cannot cancel the method.
				call.add(new TypeInsnNode(NEW, CALLBACK));
				call.add(new InsnNode(DUP));
				call.add(new MethodInsnNode(INVOKESPECIAL, CALLBACK, "<init>", "()V", false));
				int op = isStatic ? INVOKESTATIC : (handler.access & ACC_PRIVATE) != 0 ? INVOKESPECIAL : INVOKEVIRTUAL;
				call.add(new MethodInsnNode(op, target.name, handler.name, handler.desc, (target.access & ACC_INTERFACE) != 0));
				m.instructions.insertBefore(insn, call);
			}
		}
		if (found == 0) throw new IllegalStateException("no target method " + selectors + " in " + target.name + " for " + handler.name);
	}

	private static boolean matches(MethodNode m, List<String> selectors) {
		for (String s : selectors) {
			int paren = s.indexOf('(');
			if (paren < 0 ? m.name.equals(s) : m.name.equals(s.substring(0, paren)) && m.desc.equals(s.substring(paren))) return true;
		}
		return false;
	}

	/** Rewrites references to the mixin class inside a copied method so they name the target. */
	private void remap(MethodNode m) {
		m.desc = map(m.desc);
		if (m.signature != null) m.signature = map(m.signature);
		for (AbstractInsnNode insn : m.instructions) {
			if (insn instanceof FieldInsnNode f) {
				f.owner = map(f.owner);
				f.desc = map(f.desc);
			} else if (insn instanceof MethodInsnNode mi) {
				mi.owner = map(mi.owner);
				mi.desc = map(mi.desc);
			} else if (insn instanceof TypeInsnNode t) {
				t.desc = map(t.desc);
			} else if (insn instanceof LdcInsnNode l && l.cst instanceof Type t) {
				l.cst = mapType(t);
			} else if (insn instanceof MultiANewArrayInsnNode a) {
				a.desc = map(a.desc);
			} else if (insn instanceof InvokeDynamicInsnNode d) {
				d.desc = map(d.desc);
				for (int i = 0; i < d.bsmArgs.length; i++) {
					if (d.bsmArgs[i] instanceof Type t) d.bsmArgs[i] = mapType(t);
					if (d.bsmArgs[i] instanceof Handle h) {
						d.bsmArgs[i] = new Handle(h.getTag(), map(h.getOwner()), h.getName(), map(h.getDesc()), h.isInterface());
					}
				}
			}
		}
		if (m.localVariables != null) {
			for (LocalVariableNode v : m.localVariables) v.desc = map(v.desc);
		}
		for (TryCatchBlockNode t : m.tryCatchBlocks) {
			if (t.type != null) t.type = map(t.type);
		}
	}

	/** Maps an internal name or a descriptor. */
	private String map(String s) {
		return s.equals(mixinName) ? targetName : s.replace("L" + mixinName + ";", "L" + targetName + ";");
	}

	private Type mapType(Type t) {
		return t.getSort() == Type.METHOD ? Type.getMethodType(map(t.getDescriptor())) : Type.getType(map(t.getDescriptor()));
	}

	private static AnnotationNode annotation(List<AnnotationNode> list, String desc) {
		if (list == null) return null;
		return list.stream().filter(a -> a.desc.equals(desc)).findFirst().orElse(null);
	}

	private static AnnotationNode injectAnnotation(MethodNode m) {
		AnnotationNode a = annotation(m.invisibleAnnotations, INJECT);
		return a != null ? a : annotation(m.visibleAnnotations, INJECT);
	}

	private ClassNode node(String name) throws IOException {
		ClassReader reader = reader(name);
		if (reader == null) throw new IOException("class not found: " + name);
		ClassNode node = new ClassNode();
		reader.accept(node, 0);
		return node;
	}

	private ClassReader reader(String name) {
		return readers.computeIfAbsent(name, n -> {
			try {
				Path file = dir.resolve(n + ".class");
				if (Files.exists(file)) return new ClassReader(Files.readAllBytes(file));
				try (InputStream in = BuildWeaver.class.getClassLoader().getResourceAsStream(n + ".class")) {
					return in == null ? null : new ClassReader(in);
				}
			} catch (IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		});
	}

	private String superOf(String name) {
		if (name.equals("java/lang/Object")) return null;
		ClassReader r = reader(name);
		return r == null || (r.getAccess() & ACC_INTERFACE) != 0 ? "java/lang/Object" : r.getSuperName();
	}
}
