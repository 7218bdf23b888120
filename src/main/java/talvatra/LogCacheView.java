/*
 * UI callbacks that LogCacheManager posts to show the updating mode and the start and end of
 * loading.
 */
package talvatra;

interface LogCacheView extends Owner {
    void setUpdating(boolean updating);

    void onReloadStart();

    void onReloadEnd();
}
