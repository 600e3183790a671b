/*
 * Keeps a card's shadow background and padding in step with its CardView settings. updateElevation
 * copies the elevation, compat padding and corner-overlap flags into the background, and
 * recomputes bounds and redraws only when one of them changed. It then sets padding: zero without
 * compat padding, otherwise ShadowPadding's horizontal and vertical insets rounded up. map always
 * returns null.
 */
package ui.card;

import androidx.cardview.widget.CardView;

import cards.CardHost;

import results.DataResult;
import results.ResultMapper;

public final class CardViewHelper implements ResultMapper {
    public static final CardViewHelper INSTANCE = new CardViewHelper();

    public void updateElevation(CardHost card, float elevation) {
        // The host's background must be a CardBackgroundDrawable and its view a CardView, or these
        // casts throw ClassCastException.
        CardBackgroundDrawable background = (CardBackgroundDrawable) card.background;
        CardView view = (CardView) card.view;
        boolean useCompatPadding = view.getUseCompatPadding();
        boolean preventCornerOverlap = view.getPreventCornerOverlap();
        if (elevation != background.elevation || background.useCompatPadding != useCompatPadding
                || background.preventCornerOverlap != preventCornerOverlap) {
            background.elevation = elevation;
            background.useCompatPadding = useCompatPadding;
            background.preventCornerOverlap = preventCornerOverlap;
            background.updateBounds(null);
            background.invalidateSelf();
        }
        if (!view.getUseCompatPadding()) {
            card.setPadding(0, 0, 0, 0);
            return;
        }
        CardBackgroundDrawable drawable = (CardBackgroundDrawable) card.background;
        float shadowElevation = drawable.elevation;
        float radius = drawable.radius;
        // Math.ceil rounds fractional insets up, so an inset of 4.2 gives 5 pixels on both left
        // and right.
        int horizontalPadding = (int) Math.ceil(ShadowPadding.horizontal(shadowElevation, radius, view.getPreventCornerOverlap()));
        int verticalPadding = (int) Math.ceil(ShadowPadding.vertical(shadowElevation, radius, view.getPreventCornerOverlap()));
        card.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    @Override
    public Object map(DataResult result) {
        return null;
    }
}
