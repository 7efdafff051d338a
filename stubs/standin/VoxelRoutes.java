/*
 * Stand-in routes of the Voxel API: test machines, app sessions, metrics (setting belriza.server.url).
 */
package standin;

final class VoxelRoutes {

    private VoxelRoutes() {
    }

    static void register(StandInServer server) {
    }
}
