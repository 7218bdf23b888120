/*
 * Declares the integer setting logcache.refreshChillOutCycle, default 0, which gives how many
 * received log entries pass between pauses while a log cache is built; 0 disables the pauses.
 */
package talvatra;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

/**
 * The receiver reads this value once into a static field at class initialisation, so a changed
 * setting takes effect only after that class is loaded again.
 */
class RefreshChillOutCycleProperty
extends @QPropDescI(key = "logcache.refreshChillOutCycle",
def = 0,
desc = "Use in combination with *logcache.refreshChillOutSeconds*: " +
       "These two properties allow you to adjust the \"chill out cycles\" for building the " +
       "Log Cache. This works as follows: Suppose the \"refreshChillOutCycle\" " +
       "and \"refreshChillOutSeconds\" properties have the values N and T, respectively. " +
       "Then if N > 0, TalvaTra will sleep for T seconds everytime it has processed N " +
       "revisions. If N = 0, no such chill out cycles will occur. As an example, if N = 1000 " +
       "and T = 60, TalvaTra will sleep 60 seconds each time it has processed 1000 revisions. " +
       "Adjusting these chill out cycles may help in taking off some load from a server that has " +
       "many clients which are trying to build their Log Caches all at the same time. " +
       "*Warning*: With these two properties, you can significantly slow down the building " +
       "of the Log Cache, to the point of making it unusable."
) IntProperty {}
