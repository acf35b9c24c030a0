/*
 * Retrofit interface for device endpoints: createDevice posts a Device body and returns the
 * server's Device through a callback, while getDeviceBySerial blocks and returns it directly.
 */
package com.valvavia.pointage.rest;

import com.valvavia.pointage.model.Device;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface DeviceRestService {

    @POST("/app/rest/devices")
    void createDevice(@Body Device device, Callback<Device> cb);

    @GET("/app/rest/devices/serial/{serial}")
    Device getDeviceBySerial(@Path("serial") String serial);
}
