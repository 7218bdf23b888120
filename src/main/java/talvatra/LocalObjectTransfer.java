package talvatra;

import java.nio.charset.StandardCharsets;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.jetbrains.annotations.NotNull;

/**
 * Transfer type of drags inside the application: it carries only a marker string, the dragged
 * object itself stays in {@link DragClipboard}.
 */
public final class LocalObjectTransfer extends ByteArrayTransfer {
    private static final String TYPE_NAME = "talvatra-local-object";
    private static final int TYPE_ID = registerType(TYPE_NAME);
    private static final LocalObjectTransfer INSTANCE = new LocalObjectTransfer();

    private LocalObjectTransfer() {
    }

    @NotNull
    public static LocalObjectTransfer getInstance() {
        return INSTANCE;
    }

    @Override
    protected void javaToNative(final Object object, final TransferData transferData) {
        if (!(object instanceof String[] strings) || !isSupportedType(transferData)) {
            return;
        }
        super.javaToNative(String.join("\n", strings).getBytes(StandardCharsets.UTF_8), transferData);
    }

    @Override
    protected Object nativeToJava(final TransferData transferData) {
        final Object bytes = super.nativeToJava(transferData);
        if (!(bytes instanceof byte[] data)) {
            return null;
        }
        return new String(data, StandardCharsets.UTF_8).split("\n");
    }

    @Override
    protected String[] getTypeNames() {
        return new String[] {TYPE_NAME};
    }

    @Override
    protected int[] getTypeIds() {
        return new int[] {TYPE_ID};
    }
}
