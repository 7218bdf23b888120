/*
 * Target kinds that MainMenu attaches through withTargets and queries through getActionIds.
 */
package com.miratra.talvatra;

public enum TargetType {
    FILE,
    DIRECTORY,
    CHANGESET
}
