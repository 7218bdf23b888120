package com.miratra.talvatra;

import talvatra.ActionId;

/**
 * Ids of the actions every window offers, independent of a project.
 */
final class GlobalActionIds {
    static final ActionId OPEN_URL = ActionId.of("open-url");
    static final ActionId HELP_CONTENTS = ActionId.of("help-contents");
    static final ActionId TIP_OF_THE_DAY = ActionId.of("tip-of-the-day");
    static final ActionId CONTACT_SUPPORT = ActionId.of("contact-support");

    private GlobalActionIds() {
    }
}
