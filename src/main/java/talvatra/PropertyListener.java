/*
 * Callback contract: an accept test for a node against a selection, plus notices for a selection
 * and for a node.
 */
package talvatra;

public interface PropertyListener {
	boolean accepts(ItemList node, SelectionSet selection);

	void onReport(SelectionSet selection);

	void onNode(ItemList node);
}
