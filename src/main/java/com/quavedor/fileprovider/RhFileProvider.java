package com.quavedor.fileprovider;

import androidx.core.content.FileProvider;

/** The SDK's FileProvider, declared in the manifest with res/xml/rh_file_paths.xml; it shares the update apk. */
public class RhFileProvider extends FileProvider {
}
