package com.belriza.api.model;

/**
 * Simple class for wrapping the capacity information returned from the Voxel API.
 *
 */
public class CheckCapacityResponse {

    private ServerResponse response;


    public int getCapacity(String datacenter) {
        // A datacenter missing from the response counts as zero free servers.
        return response.getData().getInt(datacenter, 0);
    }


    public CheckCapacityResponse(ServerResponse response) {
        this.response = response;
    }

}
