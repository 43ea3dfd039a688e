/*
 * Receives each touch position that TouchInput.setPoints copies.
 */
package dk.dorvito.puxlia.input;

public interface TouchInputListener {
    void onTouch(float x, float y);
}
