// Stand-in for Fabric Loader's ModMetadata: the fields of a mod's fabric.mod.json.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public interface ModMetadata {
    Version getVersion();
}
