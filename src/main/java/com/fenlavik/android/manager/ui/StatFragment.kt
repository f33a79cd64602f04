/*
 * Shows statistics text from a view model inside a scroll view. onCreateView inflates the layout,
 * binds its single text view and observes the view model's text, writing each new value into that
 * text view.
 */
package com.fenlavik.android.manager.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.totalcleanerlite.android.R
import com.totalcleanerlite.android.databinding.FragmentStat2Binding
import app.home.listeners.StatViewModel

/**
 * Fragment showing statistics text.
 */
class StatFragment : Fragment() {
    /**
     * Assigned in onCreateView; using it before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentStat2Binding
    /**
     * viewModels scopes the view model to this fragment, so it outlives the fragment's views.
     */
    private val viewModel by viewModels<StatViewModel>()

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = layoutInflater.inflate(R.layout.fragment_stat2, null, false)
        // A missing view throws here, naming the resource.
        val tvStat = view.findViewById<View>(R.id.tv_stat) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_stat))
        binding = FragmentStat2Binding(view as ScrollView, tvStat)

        // The observer is tied to the view lifecycle, so it is removed when the view is destroyed.
        viewModel.statsText.observe(viewLifecycleOwner) { binding.tvStat.text = it }

        return binding.root
    }
}
