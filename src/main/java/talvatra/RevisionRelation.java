/*
 * Kinds of link between a graph node and its children, as returned by BaseGraphRenderer.classify.
 */
package talvatra;

public enum RevisionRelation {
	COPY,
	LOCATION,
	MERGE_COMPLETE,
	MERGE_PARTIAL
}
