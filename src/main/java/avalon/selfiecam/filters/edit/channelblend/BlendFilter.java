/*
 * Lets a holder drop a blend filter's cached mask image on demand.
 */
package avalon.selfiecam.filters.edit.channelblend;

public interface BlendFilter {
    public void releaseMask();
}
