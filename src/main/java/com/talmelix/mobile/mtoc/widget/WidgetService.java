/*
 * Hands each bound widget list an AppWidgetViewsFactory, built with the application context and
 * the binding intent.
 */
package com.talmelix.mobile.mtoc.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new AppWidgetViewsFactory(this.getApplicationContext(), intent);
	}
}
