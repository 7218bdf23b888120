package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Once the user agreed to update the missing parent directories too, passes the selection on with
 * those parents as directories to update recursively.
 */
class UpdateRetryJob2 extends BaseTask2 {
    final Collection files;
    final Set parents;
    final Consumer consumer;

    UpdateRetryJob2(final Collection files, final Set parents, final Consumer consumer) {
        this.files = files;
        this.parents = parents;
        this.consumer = consumer;
    }

    @Override
    protected void run() {
        this.consumer.accept(new HitResult(new ArrayList(this.files), new ArrayList(this.parents)));
    }
}
