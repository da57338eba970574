/*
 * Stand-in for the B4A MQTT library's client (no registry serves it), handing on to Eclipse Paho.
 * Its events, <event>_Connected(success), <event>_MessageArrived(topic, payload) and
 * <event>_Disconnected, are raised on the main thread.
 */
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttAsyncClientWrapper {
    private MqttAsyncClient client;
    private BA ba;
    private String event;

    public void Initialize(BA ba, String eventName, String serverURI, String clientId) throws MqttException {
        this.ba = ba;
        event = eventName.toLowerCase();
        client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            public void connectionLost(Throwable cause) {
                ba.raiseEventFromDifferentThread(event + "_disconnected");
            }

            public void messageArrived(String topic, MqttMessage message) {
                ba.raiseEventFromDifferentThread(event + "_messagearrived", topic, message.getPayload());
            }

            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
    }

    public void Connect() throws MqttException {
        client.connect(null, new IMqttActionListener() {
            public void onSuccess(IMqttToken token) {
                ba.raiseEventFromDifferentThread(event + "_connected", true);
            }

            public void onFailure(IMqttToken token, Throwable cause) {
                ba.raiseEventFromDifferentThread(event + "_connected", false);
            }
        });
    }

    public boolean getConnected() {
        return client != null && client.isConnected();
    }

    public void Subscribe(String topic, int qos) throws MqttException {
        client.subscribe(topic, qos);
    }

    public void Unsubscribe(String topic) throws MqttException {
        client.unsubscribe(topic);
    }

    public void Publish2(String topic, byte[] payload, int qos, boolean retained) throws MqttException {
        client.publish(topic, payload, qos, retained);
    }

    /** Disconnects cleanly, giving what was sent before a second to go out, and frees the client. */
    public void Close() throws MqttException {
        if (client == null)
            return;
        if (client.isConnected())
            client.disconnect(1000).waitForCompletion();
        client.close();
        client = null;
    }
}
