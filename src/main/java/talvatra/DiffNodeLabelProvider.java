/*
 * Provides text and icons for directory nodes of the comparison tree; the Object overloads cast to
 * DiffDirNode and delegate to the typed ones. getIcon swaps the icon in the registry and then
 * returns the same image factory every time. The returned glyph therefore shows the icon from the
 * latest call.
 */
package talvatra;

final class DiffNodeLabelProvider extends LabelProvider {
    private final DepthFilter labelSource;
    private final PathImageFactory imageCache;
    private final IconRegistry iconRegistry;

    public DiffNodeLabelProvider(DepthFilter labelSource) {
        super(null);
        this.labelSource = labelSource;

        // The image factory starts from the label icon for a modified change.
        imageCache = PathImageFactory.create(ChangeIconMapper.colorFor(ChangeKind3.MODIFIED).getLabelIcon(false));
        iconRegistry = imageCache.getRegistry();
    }

    public Glyph getIcon(DiffDirNode node, RenderState state) {
        DiffStatus status = node.getPair().getStatus();

        StatusPresentation icon;
        // ADDED and REMOVED have their own look, and the three modified statuses share one. Any
        // other status must be UNCHANGED, or Preconditions.check fails.
        if (status == DiffStatus.ADDED) {
            icon = StatusPresentation.added;
        } else if (status == DiffStatus.REMOVED) {
            icon = StatusPresentation.removed;
        } else if (status == DiffStatus.PROPERTIES_MODIFIED || status == DiffStatus.MODIFIED || status == DiffStatus.MODIFIED_WITH_PROPERTIES) {
            icon = StatusPresentation.modified;
        } else {
            Preconditions.check(status == DiffStatus.UNCHANGED);
            icon = StatusPresentation.normal;
        }

        // The selection state picks the selected or plain variant of the icon.
        iconRegistry.setIcon(icon.getLabelIcon(state.isSelected()));
        return imageCache;
    }

    public void updateLabel(DiffDirNode node, RenderState itemState, Menu2 label) {
        // The root shows the formatted path of the right side; every other node shows its own
        // name. getText uses the same rule.
        String name = node.getUrl().isRoot() ? labelSource.formatLabel(node.getPair().getRight().getPath()) : node.getName();
        label.setText(name);
    }

    public void initLabel(DiffDirNode node, Menu2 label) {
    }

    public void initLabel(Object node, Menu2 label) {
        initLabel((DiffDirNode) node, label);
    }

    public void updateLabel(Object node, RenderState itemState, Menu2 label) {
        updateLabel((DiffDirNode) node, itemState, label);
    }

    public Glyph getIcon(Object node, RenderState state) {
        return getIcon((DiffDirNode) node, state);
    }

    @Override
    public String getText(Object item) {
        final DiffDirNode node = (DiffDirNode) item;
        return node.getUrl().isRoot() ? labelSource.formatLabel(node.getPair().getRight().getPath()) : node.getName();
    }
}
