package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * Shows one house ad on a card, its icon and title; a tap opens the promoted app's store page.
 */
public final class AdCardHolder implements View.OnClickListener {
	public final TextView card;
	public final String sourceName;
	public final String appName;
	public PromoAdHelper.PromoAd ad;
	public boolean sponsored;

	public AdCardHolder(View card, String sourceName, String appName) {
		this.card = (TextView) card;
		this.sourceName = sourceName;
		this.appName = appName;
	}

	public void bind(PromoAdHelper.PromoAd ad, PromoAdHelper loader, boolean sponsored) {
		this.ad = ad;
		this.sponsored = sponsored;
		card.setText(ad.item.title);
		card.setCompoundDrawablesWithIntrinsicBounds(ad.item.iconRes, 0, 0, 0);
		card.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		PromoAdHelper.openPromoLink(v.getContext(), sourceName, appName, sponsored ? "sponsored" : "card",
				ad.item.packageName);
	}
}
