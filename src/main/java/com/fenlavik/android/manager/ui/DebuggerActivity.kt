/*
 * Hosts a navigation graph under a bottom navigation bar and the action bar, and shows a short
 * toast when the ad manager has no adapter. onCreate sets the content view, looks up the
 * controller, then wires both bars to it.
 */
package com.fenlavik.android.manager.ui

import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import app.ads.AdManager
import com.totalcleanerlite.android.R
import com.totalcleanerlite.android.databinding.ActivityDebuggerBinding

class DebuggerActivity : AppCompatActivity()
{
	private lateinit var binding: ActivityDebuggerBinding
	private lateinit var navController: NavController

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		binding = ActivityDebuggerBinding.bind(layoutInflater.inflate(R.layout.activity_debugger, null, false))
		setContentView(binding.root)

		// The controller is found by the host fragment's id among the activity's views, so this
		// must come after setContentView.
		navController = Navigation.findNavController(this, R.id.nav_host_fragment)
		binding.bnvNavigation.setupWithNavController(navController)

		// Add navigation options to action bar
		setupActionBarWithNavController(navController)

		if (!AdManager.instance.hasAdapter()) Toast.makeText(this, "Adapter is not initialized!", Toast.LENGTH_SHORT).show()
	}

	/**
	 * The home (up) button goes to the back dispatcher and is consumed by returning true; other
	 * items get the default handling.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId)
 	{
		android.R.id.home ->
		{
			// Go back
			onBackPressedDispatcher.onBackPressed()
			true
		}
		else -> super.onOptionsItemSelected(item)
	}
}
