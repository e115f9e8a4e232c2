// Stand-in for the authority core's voxel.common.VoxelBodyPart: the parts a hit can land on.
package com.alvevo.authcore.voxel.common;

public enum VoxelBodyPart {
    HEAD, TORSO, LEFT_ARM, RIGHT_ARM, LEFT_LEG, RIGHT_LEG
}
