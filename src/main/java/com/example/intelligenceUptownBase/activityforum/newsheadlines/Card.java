/*
 * A BaseCard that also collects further BaseCard items, which AppendCard adds in order.
 */
package com.example.intelligenceUptownBase.activityforum.newsheadlines;

import java.util.ArrayList;
import java.util.List;

/** A card of the news list: its head item and up to three more items under it. */
public class Card extends BaseCard {
	private List<BaseCard> subCards = new ArrayList<BaseCard>();

	public Card(String imgSamll, String title, String publicDate, String id) {
		super(imgSamll, title, publicDate, id);
	}

	public void AppendCard(BaseCard card) {
		subCards.add(card);
	}

	/**
	 * Returns the live list, so a caller's changes change the card; no size limit is kept here.
	 */
	public List<BaseCard> getSubCards() {
		return subCards;
	}
}
