/*
 * Category for ad junk that only sets its title and icon from app resources; items, counts and
 * sizes come from JunkCategory.
 */
package app.junk;

import androidx.core.content.ContextCompat;

import com.ralsaren.totalcleaner.TcApplication;
import com.totalcleanerlite.android.R;

public class AdJunkCategory extends JunkCategory {

	public AdJunkCategory(TcApplication app) {
		super(app);

		title = app.getString(R.string.junk_adJunk_title);

		icon = ContextCompat.getDrawable(app, R.drawable.ic_junk_ads_32dp);
	}

}
