// Stand-in for Minecraft's class_5628 (nbt.visitor.NbtTextFormatter): only what the mod uses.
// Formats NBT as indented SNBT in a plain literal text.
package net.minecraft;

public class class_5628 {
    private final String indent;

    public class_5628(String indent) { this.indent = indent; }

    public class_2561 method_32305(class_2520 element) {
        StringBuilder sb = new StringBuilder();
        write(element, 0, sb);
        // This stub returns one unstyled literal, unlike Minecraft's formatter, which builds
        // nested texts colouring keys, strings and numbers.
        return class_2561.method_43470(sb.toString());
    }

    private void write(class_2520 element, int depth, StringBuilder sb) {
        if (element instanceof class_2487 c && !c.entries().isEmpty()) {
            sb.append('{');
            boolean first = true;
            for (var e : c.entries().entrySet()) {
                sb.append(first ? "" : ",");
                newline(depth + 1, sb);
                sb.append(class_2487.key(e.getKey())).append(": ");
                write(e.getValue(), depth + 1, sb);
                first = false;
            }
            newline(depth, sb);
            sb.append('}');
        } else if (element instanceof class_2520.Lst l && !l.values().isEmpty()) {
            sb.append('[');
            for (int i = 0; i < l.values().size(); i++) {
                sb.append(i == 0 ? "" : ",");
                newline(depth + 1, sb);
                write(l.values().get(i), depth + 1, sb);
            }
            newline(depth, sb);
            sb.append(']');
        } else {
            sb.append(element);
        }
    }

    private void newline(int depth, StringBuilder sb) {
        if (indent.isEmpty()) { sb.append(' '); return; }
        sb.append('\n').append(indent.repeat(depth));
    }
}
