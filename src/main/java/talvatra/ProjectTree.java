/*
 * Flattens the project config's tree into a depth-first list of nodes. Each node gets a label
 * indented four spaces per level, and the single sorted-projects group met among the children is
 * recorded.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProjectTree {
	
	private final List nodes = new ArrayList();
	/**
	 * Labels are keyed by node, and getLabel gives null for a node not in the tree.
	 */
	private final Map labels = new HashMap();
	private SortedProjects sortedGroup;

	public ProjectTree(ProjectsConfig model) {
		this.addNodes(model.getTree(), "<root>", 0);
		// Construction requires that a sorted group was found. Together with the check in
		// addNodes, which rejects a second one, exactly one must exist.
		Preconditions.checkNotNull(this.sortedGroup);
	}

	public List getNodes() {
		return Collections.unmodifiableList(this.nodes);
	}

	public SortedProjects getSortedGroup() {
		return this.sortedGroup;
	}

	public String getLabel(ProjectBuilder node) {
		return (String) this.labels.get(node);
	}

	private void addNodes(TreeNode2 currentTreeNode, String label, int indent) {
		this.addNode((ProjectBuilder) currentTreeNode, label, indent);
		for (ProjectNode2 childNode : (List<ProjectNode2>) currentTreeNode.getChildren()) {
			// A child with a sorted group is added as a leaf and not descended into. A child with
			// neither a group nor a tree is skipped.
			SortedProjects sortedGroup = childNode.getSortedProjects();
			if (sortedGroup != null) {
				Preconditions.check(this.sortedGroup == null);
				this.sortedGroup = sortedGroup;
				this.addNode(this.sortedGroup, "<sorted group>", indent + 1);
				continue;
			}
			TreeNode2 treeNode = childNode.getTree();
			if (treeNode == null) continue;
			this.addNodes(treeNode, treeNode.getName(), indent + 1);
		}
	}

	private void addNode(ProjectBuilder node, String label, int indent) {
		this.nodes.add(node);
		StringBuilder buffer = new StringBuilder();
		// The indent counts levels. For example, indent 2 with label "Work" gives eight spaces
		// followed by "Work".
		int i = 0;
		while (i < indent) {
			buffer.append("    ");
			i++;
		}
		buffer.append(label);
		this.labels.put(node, buffer.toString());
	}
}
