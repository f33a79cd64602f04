package com.fenlavik.android.manager.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.home.listeners.LogViewModel
import com.totalcleanerlite.android.R
import com.totalcleanerlite.android.databinding.FragmentLog2Binding

class LogFragment : Fragment()
{
	companion object
	{
		const val ZERO = 0
	}
	lateinit var binding: FragmentLog2Binding
	private val viewModel: LogViewModel by viewModels()

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
	{
		binding = FragmentLog2Binding.bind(layoutInflater.inflate(R.layout.fragment_log2, null, false))

		// The newest line goes above the existing text
		viewModel.latestLog.observe(viewLifecycleOwner)
		{
			binding.tvLog.text = it + "\n" + binding.tvLog.text
		}

		// Each line is followed by a line break. An empty list clears the log, and any text set from
		// latestLog is replaced.
		viewModel.logLines.observe(viewLifecycleOwner) {
			var builder = StringBuilder()
			it.forEach { line -> builder.append(line).append("\n") }
			binding.tvLog.text = builder.toString()
		}

		return binding.root
	}
}
