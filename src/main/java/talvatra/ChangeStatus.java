package talvatra;

/**
 * How a changed path was changed in a repository revision.
 */
public enum ChangeStatus {
    ADD,
    DELETE,
    REPLACE,
    MODIFY
}
