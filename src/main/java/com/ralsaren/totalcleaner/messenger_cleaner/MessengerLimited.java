/*
 * Keeps the parcelable MessengerBase behaviour and adds a breadth-first scan of every root
 * directory. The scan puts each file whose type matches the request into filesByType, grouped by
 * type and capped per type. typeOf classifies each file and matchesType decides whether it counts.
 */
package com.ralsaren.totalcleaner.messenger_cleaner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import app.messenger.model.FileEntry;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

public class MessengerLimited extends MessengerBase {
	public MessengerLimited(Context context, ApplicationInfo appInfo, File[] rootDirs) {
		super(context, appInfo, rootDirs);
	}

	public MessengerLimited(Parcel src) {super(src);}

	public static final Parcelable.Creator<MessengerLimited> CREATOR = new Parcelable.Creator<MessengerLimited>() {
		@Override
		public MessengerLimited createFromParcel(Parcel source) {
			return new MessengerLimited(source);
		}

		@Override
		public MessengerLimited[] newArray(int size) {
			return new MessengerLimited[size];
		}
	};

	// Walks every root directory and keeps at most `limit` files per matching type
	public void scanFiles(int type, int limit) {
		// The map is created only once and is never cleared, so a second scan adds to the lists
		// left by the first, up to the same cap.
		if (filesByType == null) {
			filesByType = new HashMap<Integer, ArrayList<FileEntry>>();
		}
		ArrayDeque<File> queue = new ArrayDeque<File>();
		for (File rootDir : rootDirs) {
			File[] files = rootDir.listFiles();
			// listFiles gives null for an unreadable root or one that is not a directory, so such
			// roots are skipped.
			if (files == null) continue;
			for (File f : files) {
				queue.add(f);
			}
			// The queue is drained fully for each root, so it is empty again before the next
			// root's entries are added.
			while (!queue.isEmpty()) {
				File f = queue.remove();
				if (f.isDirectory()) {
					files = f.listFiles();
					if (files != null) {
						for (File child : files) {
							queue.add(child);
						}
					}
					continue;
				}
				final int entry = typeOf(f);
				if (!matchesType(type, entry)) continue;

				ArrayList<FileEntry> fList = filesByType.get(entry);
				// The first match of a type is stored without checking the limit, so a limit of 0
				// still keeps one file per type. With limit 3, the first match creates the list,
				// the next two are appended, and any later matches are dropped.
				if (fList == null) {
					fList = new ArrayList<FileEntry>();
					fList.add(new FileEntry(f, entry));
					filesByType.put(entry, fList);
				} else if (fList.size() < limit) {
					fList.add(new FileEntry(f, entry));
				}
			}
		}
	}
}
