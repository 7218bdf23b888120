/*
 * Timer that calls ShakeEffect.advance on each tick; the interval, repeat flag and host widget go
 * to TimerBase unchanged.
 */
package talvatra;

import org.eclipse.swt.widgets.Widget;

class ShakeTimer extends TimerBase {

    final ShakeEffect effect;

    ShakeTimer(ShakeEffect effect, int intervalMs, boolean repeat, Widget host) {
        super(intervalMs, repeat, host);
        this.effect = effect;
    }

    @Override
    protected void onTick() {
        this.effect.advance();
    }
}
