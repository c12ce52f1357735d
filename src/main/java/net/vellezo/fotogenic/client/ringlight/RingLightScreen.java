/*
 * Settings screen for one ring light, where two sliders and a rotation button edit local copies of
 * facing, height and brightness. Every change sends all three values, plus the block position, to
 * the server in one payload. After the constructor the screen never reads the block again, so it
 * keeps its own values from then on.
 */
package net.vellezo.fotogenic.client.ringlight;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.vellezo.fotogenic.network.RingLightUpdatePayload;

public class RingLightScreen extends Screen {

    private static final int WIDGET_WIDTH = 200;
    private static final int WIDGET_HEIGHT = 20;
    private static final int SPACING = 24;

    private final BlockPos pos;
    private int facing;
    private int lightHeight;
    private int brightness;

    /**
     * facing & 3 keeps 0..3 even for negative input (-1 becomes 3). Height is clamped to 0..4 and
     * brightness to 0..15, the ranges the sliders map onto.
     */
    public RingLightScreen(BlockPos pos, int facing, int height, int brightness) {
        super(Component.translatable("fotogenic.ring_light.title"));
        this.pos = pos;
        this.facing = facing & 3;
        this.lightHeight = Mth.clamp(height, 0, 4);
        this.brightness = Mth.clamp(brightness, 0, 15);
    }

    @Override
    protected void init() {
        int x = this.width / 2 - WIDGET_WIDTH / 2;
        // Widgets stack downward from 46 above centre, with rows at -46, -22 and +2, then Done at
        // +30 after an extra 4-pixel gap. The title sits above them at -66.
        int y = this.height / 2 - 46;

        addRenderableWidget(new BrightnessSlider(x, y, WIDGET_WIDTH, WIDGET_HEIGHT, brightness / 15.0));
        y += SPACING;
        addRenderableWidget(new HeightSlider(x, y, WIDGET_WIDTH, WIDGET_HEIGHT, lightHeight / 4.0));
        y += SPACING;
        addRenderableWidget(Button.builder(rotationLabel(), b -> {
            // Cycles 0, 1, 2, 3, 0 and relabels the button before sending.
            this.facing = (this.facing + 1) & 3;
            b.setMessage(rotationLabel());
            sendUpdate();
        }).bounds(x, y, WIDGET_WIDTH, WIDGET_HEIGHT).build());
        y += SPACING + 4;
        // Done only closes the screen, since each change was already sent as it happened.
        addRenderableWidget(Button.builder(Component.translatable("fotogenic.ring_light.done"), b -> onClose())
                .bounds(x, y, WIDGET_WIDTH, WIDGET_HEIGHT).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, this.title, this.width / 2, this.height / 2 - 66, 0xFFFFFFFF);
    }

    private Component rotationLabel() {
        Direction dir = Direction.from2DDataValue(facing);
        return Component.translatable("fotogenic.ring_light.rotation",
                Component.translatable("fotogenic.ring_light.facing." + dir.getName()));
    }

    private void sendUpdate() {
        ClientPacketDistributor.sendToServer(new RingLightUpdatePayload(pos, facing, lightHeight, brightness));
    }

    /**
     * Inner slider classes write straight into the screen's fields, so sendUpdate always sees the
     * latest value of every setting.
     */
    private class BrightnessSlider extends AbstractSliderButton {
        BrightnessSlider(int x, int y, int w, int h, double value) {
            super(x, y, w, h, Component.empty(), value);
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            // Shows the stored integer step, not the raw slider position.
            setMessage(Component.translatable("fotogenic.ring_light.brightness", brightness));
        }

        @Override
        protected void applyValue() {
            // Maps 0..1 onto 0..15 by rounding, e.g. 0.5 → 7.5 → 8. A packet goes out only when
            // the step changes, so dragging within one step sends nothing.
            int v = (int) Math.round(this.value * 15.0);
            if (v != brightness) {
                brightness = v;
                sendUpdate();
            }
        }
    }

    private class HeightSlider extends AbstractSliderButton {
        HeightSlider(int x, int y, int w, int h, double value) {
            super(x, y, w, h, Component.empty(), value);
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable("fotogenic.ring_light.height", lightHeight));
        }

        @Override
        protected void applyValue() {
            // Same rounding onto 0..4, e.g. 0.6 → 2.4 → 2.
            int v = (int) Math.round(this.value * 4.0);
            if (v != lightHeight) {
                lightHeight = v;
                sendUpdate();
            }
        }
    }
}
