/*
 * Tree widget that draws each node through a cell renderer and can copy the selected rows to the
 * clipboard as tab-indented plain text. The renderer supplies cell content and tooltip text, and
 * its optional check-selection object is installed into the text renderer and read back by
 * getCheckedNodes. A TreeViewListener forwards mouse and refresh events to that same text
 * renderer, which also measures row widths and maps points to cells. Callers add a context menu, a
 * Delete key handler and a registered Copy action through the public methods.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CopyableTreeView extends SelectableTree
{
	private final CellRenderer			model;
	/**
	 * Package-visible so TreeViewListener can forward mouse and refresh events to it.
	 */
	final NodeTextRenderer				layout;
	@Nullable private MenuContributor	menuContributor;
	private boolean						editable = true;

	@NotNull public static CopyableTreeView create(@NotNull Composite parent, boolean flags, @NotNull Point spacing, @NotNull CellRenderer m)
	{
		return new CopyableTreeView(parent, flags, spacing, m);
	}
	
	
	@NotNull public static CopyableTreeView createDefault(@NotNull Composite parent, boolean flags, @NotNull Point spacing, @NotNull CellRenderer m)
	{
		return new CopyableTreeView(parent, flags, spacing, m);
	}
	
	
	/**
	 * Constructs a copyable tree view.
	 *
	 * @param parent							parent composite
	 * @param flags								flag for tree
	 * @param spacing							spacing for icons
	 */
	private CopyableTreeView(@NotNull Composite parent, boolean flags, @NotNull Point spacing, @NotNull CellRenderer m)
	{
		super(parent, flags, spacing);

		model							= m;		
		layout							= new NodeTextRenderer(new TextSourceAdapter(this, m));
		
		// When the renderer returns no selection object, nothing is installed here and
		// getCheckedNodes returns an empty list.
		NodeSelection2 selection		= m.getSelection();
		if (selection != null)
			layout.install(this, selection);

		addCallbacks(new TreeViewListener(this));
		
		final Tooltip tooltip			= new Tooltip(getControl());
		tooltip.setTimeout(10000);
		tooltip.setVerticalOffset(getControl().getItemHeight());

		// Runs with a pointer position: outside any row it clears the content, over a row whose
		// node is null it leaves the previous content in place, and otherwise the renderer fills a
		// fresh styled text for that node.
		tooltip.setHandler(position -> {
			HitResult hit					= findItemAt(position);
			if (hit == null) {
				tooltip.setContent((StyledText2)null);
				return;
			}

			TreeNode3 node					= (TreeNode3)hit.first;
			if (node == null)  // no node
				return;
			StyledText2 source				= new StyledText2();
			m.fillTooltip(node, source);
			tooltip.setContent(source);
		});
	}
	
	
	@Override
	protected Integer measureWidth(@NotNull TreeNode3 toMeasure)
	{		
		// One GC is made for each measurement and disposed in finally, so the native graphics
		// resource is released even if computeSize throws.
		GC tempGC						= new GC(control);
		try	{
			return Integer.valueOf(layout.computeSize(tempGC, toMeasure, control).x);
		}
		finally	{
			tempGC.dispose();
		}
	}

	
	@Override
	@Nullable protected HitResult getItemAt(@NotNull Point p)
	{
		// lookup tree item
		HitResult hit					= findItemAt(p);
		if (hit == null)
			return null;

		// lookup cell in line
		TreeNode3 node					= (TreeNode3)hit.first;
		Rectangle bounds				= (Rectangle)hit.second;

		// Makes the point relative to the row's bounds before the cell lookup; for example, a
		// pointer at (120, 45) over a row at (100, 40) becomes (20, 5).
		p								= new Point(p.x - bounds.x, p.y - bounds.y);
		String cell						= layout.getCellAt(node, p);
		if (cell == null)
			return null;
		
		// This result puts the cell first and the node second, unlike the node-and-bounds pair
		// that findItemAt returns.
		return new HitResult(cell, node);
	}

	
	@Override
	protected void onDeselect()
	{
		setActive(false);
	}

	
	@Override
	protected void onSelect()
	{
		setActive(true);
	}


	@Override
	protected void populateItem(@NotNull TreeNode3 node, @NotNull TreeItem item)
	{
		// call base implementation
		super.populateItem(node, item);

		// expand chains of single children, if automatic expansion is configured
		if (autoExpand)
		{
			// For a chain A→B→C where C has two children, B is expanded and updated, and then the
			// loop stops at C; this loop expands neither A nor C.
			if (node.getChildCount() == 1)
			{
				TreeNode3 child	= node.getChild(0);
				while (child.getChildCount() == 1)
				{
					setExpanded(child, true);
					updateNode(child);
					child		= child.getChild(0);
				}
			}
		}
	}
	
	
	/**
	 * Stops drawing while many rows change; endUpdate draws again.
	 */
	public void beginUpdate()
	{
		setUpdatesEnabled(false);
	}


	public void endUpdate()
	{
		setUpdatesEnabled(true);
	}


	/**
	 * The contributor fills the context menu each time it opens; null leaves the menu empty.
	 */
	public void setMenuContributor(@Nullable MenuContributor contributor)
	{
		// The MenuDetect listener is added when a contributor replaces null, and it reads the
		// field each time the menu is requested, so a later non-null value is used and no menu is
		// shown while the field is null.
		if (menuContributor == null && contributor != null)
		{
			control.addListener(SWT.MenuDetect, event -> {
				if (menuContributor != null)
					PopupMenus.show(menuContributor::fillMenu, event.x, event.y, control);
			});
		}
		menuContributor					= contributor;
	}


	/**
	 * Whether the user may toggle the check boxes of the rows.
	 */
	public void setEditable(boolean editable)
	{
		this.editable					= editable;
	}


	boolean isEditable()
	{
		return editable;
	}


	/**
	 * The handler runs when the Delete key is pressed in the tree; it tells whether it used the key.
	 */
	public void setDeleteHandler(@NotNull BooleanSupplier handler)
	{
		// Each call adds a further KeyDown listener; setting doit to false when the handler
		// returns true stops SWT's default handling of that key.
		control.addListener(SWT.KeyDown, event -> {
			if (event.keyCode == SWT.DEL && handler.getAsBoolean())
				event.doit = false;
		});
	}


	/**
	 * The nodes whose check box is checked, in tree order; empty when the renderer shows none.
	 */
	@NotNull public List<TreeNode3> getCheckedNodes()
	{
		List<TreeNode3> checked			= new ArrayList<>();
		NodeSelection2 selection		= model.getSelection();
		if (selection == null)
			return checked;
		for (Object root : getRootNodes())
		{
			for (Object node : collectNodes((TreeNode3)root, false))
			{
				if (selection.isCheckable(node) && selection.getCheckState(node) == CheckState.CHECKED)
					checked.add((TreeNode3)node);
			}
		}
		return checked;
	}
	

	@NotNull public AbstractProgressTask createCopyAction()
	{
		SelectionContext selection		= new SelectionContext(this);
		BaseTask copy					= new CopyAction(this, selection);
		copy.setName("Copy");
		copy.setKeystroke(KeyBinding.of(SWT.MOD1, 'C'));
		registerAction(copy);
		
		return copy;
	}
	

	/* ----------------------------------------------------------------------------------------
	 * clipboard support
	 * ---------------------------------------------------------------------------------------- */
	final void copySelectionToClipboard()
	{
		List<TreeNode3> selection		= getSelectedNodes();
		if (selection.isEmpty())
			return;
		
		final String INDENT				= "\t";
		StringBuilder buf				= new StringBuilder();
		
		// find top-level
		int topLevel					= Integer.MAX_VALUE;
		for (TreeNode3 hit : selection)
			topLevel						= Math.min(topLevel, hit.getDepth());
		for (TreeNode3 node : selection)
		{
			int relLevel					= node.getDepth() - topLevel;
			buf.append(INDENT.repeat(relLevel));
			buf.append(nodeToText(node));
			buf.append('\n');
		}

		ApplicationContext.copyToClipboard(buf.toString());
	}
	
	
	private void fillNode(TreeNode3 node, Menu2 trg)
	{
		NodeWriter writer				= new NodeWriter(this, node);
		model.renderCell(node, writer, trg);
	}
	
	
	@NotNull private String nodeToText(@NotNull TreeNode3 node)
	{
		// Only the plain text of the rendered cell is kept, so styling does not reach the
		// clipboard.
		StyledText2 text				= new StyledText2();
		fillNode(node, text);

		String s						= text.getText();
		return s;
	}
}
