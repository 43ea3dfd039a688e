/*
 * Callback receiving the clicked button's id and the tag given at construction.
 */
package dk.dorvito.puxlia.ui;

public interface ButtonClickHandler {
    void onButtonClick(String id, int tag);
}
