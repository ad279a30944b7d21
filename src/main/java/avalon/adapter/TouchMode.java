/*
 * Three touch states; Zoomable_View starts in NONE, and DRAG and ZOOM are the others.
 */
package avalon.adapter;

enum TouchMode{
    NONE,
    DRAG,
    ZOOM
}
