/*
 * Category for cache junk that only sets its title and icon from app resources; items, counts and
 * sizes come from JunkCategory.
 */
package app.junk;

import androidx.core.content.ContextCompat;

import com.ralsaren.totalcleaner.TcApplication;
import com.totalcleanerlite.android.R;

public class CacheJunkCategory extends JunkCategory {

	public CacheJunkCategory(TcApplication app) {
		super(app);

		title = app.getString(R.string.junk_cacheJunk_title);

		icon = ContextCompat.getDrawable(app, R.drawable.ic_junk_cache_32dp);
	}

}
