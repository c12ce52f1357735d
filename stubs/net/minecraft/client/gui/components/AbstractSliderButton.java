/* Stand-in for net.minecraft.client.gui.components.AbstractSliderButton (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * A horizontal slider holding a value in 0..1. Clicking or dragging puts the value where the
 * mouse is along the track (the 8 px handle is centred on the mouse). A change of value calls
 * {@link #applyValue()}; the label is then refreshed with {@link #updateMessage()}.
 */
public abstract class AbstractSliderButton extends AbstractWidget {
    /** Width of the handle; the track the value maps onto is the widget width minus this. */
    private static final int HANDLE_WIDTH = 8;

    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        setValueFromMouse(event.x());
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double dx, double dy) {
        setValueFromMouse(event.x());
    }

    private void setValueFromMouse(double mouseX) {
        setValue((mouseX - (getX() + HANDLE_WIDTH / 2.0)) / Math.max(1, width - HANDLE_WIDTH));
    }

    private void setValue(double newValue) {
        double old = value;
        value = Math.max(0.0, Math.min(1.0, newValue));
        if (old != value) {
            applyValue();
        }
        updateMessage();
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }
}
