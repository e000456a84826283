/*
 * Remote call that passes the wrapped telemetry data to the service object taken from the
 * connected client. It then completes the task source with a null result, which happens only if
 * sending returns without throwing.
 */
package telemetry;

import client.RemoteCall;

import com.google.android.gms.common.internal.TelemetryData;

import tasks.TaskCompletionSource;

public final class SendDataCall implements RemoteCall {
    public final TelemetryData telemetryData;

    public SendDataCall(TelemetryData telemetryData) {
        this.telemetryData = telemetryData;
    }

    @Override
    public final void accept(Object client, Object completionSource) {
        int unused = TelemetryClient.PROTOCOL_VERSION;
        ((TelemetryService) ((TelemetryServiceClient) client).C()).sendData(this.telemetryData);
        ((TaskCompletionSource) completionSource).setResult(null);
    }
}
