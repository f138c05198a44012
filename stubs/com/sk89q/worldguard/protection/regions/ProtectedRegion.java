// Stand-in for WorldGuard's ProtectedRegion: a box from min to max, or none for __global__.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.protection.flags.StateFlag;
import java.util.HashMap;
import java.util.Map;

public class ProtectedRegion {

    private final String id;
    private final BlockVector3 min;
    private final BlockVector3 max;
    private final Map< StateFlag, StateFlag.State > flags = new HashMap<>();

    /**
     * Any id is kept as given here, unlike WorldGuard, which throws IllegalArgumentException for
     * an id that fails its name check.
     */
    public ProtectedRegion( String id, BlockVector3 min, BlockVector3 max ) {
        this.id = id;
        this.min = min;
        this.max = max;
    }

    public String getId() { return id; }

    public boolean contains( BlockVector3 at ) {
        return min != null && min.x() <= at.x() && at.x() <= max.x() && min.y() <= at.y() && at.y() <= max.y() && min.z() <= at.z() && at.z() <= max.z();
    }

    public StateFlag.State getFlag( StateFlag flag ) { return flags.get( flag ); }
    public void setFlag( StateFlag flag, StateFlag.State state ) { flags.put( flag, state ); }
}
