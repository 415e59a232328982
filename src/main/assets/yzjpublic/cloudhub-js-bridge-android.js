/*
 * The page side of the app's JS bridge, injected into every page of the app's web view.
 * XuntongJSBridge.call(name, params, callback) reaches a function of the bridge modules' JS table
 * ("getPersonInfo", "share", ...); CloudHubJSBridge.invoke("namespace.function", params, callback)
 * one of their namespaced table ("ui.toast", "storage.getItem", ...). Each call goes to the
 * AndroidInterface the web view adds, as "xuntong:NAME:ID:PARAMS" or
 * "cloudhub://NAMESPACE:ID/FUNCTION?PARAMS" (PARAMS: the URI-encoded JSON); the app answers with
 * XuntongJSBridge.handleMessageFromXT(ID, result, isReady) or CloudHubJSBridge.callback(ID, result),
 * which hand the result to the call's callback. CloudHubJSBridge.on(event, handler) hears what
 * the app triggers (appear, keyboard, ...).
 */
(function () {
    if (window.XuntongJSBridge) {
        return;
    }
    var callbacks = {};
    var handlers = {};
    var nextId = 1;

    function keep(callback) {
        var id = nextId++;
        callbacks[id] = callback;
        return id;
    }

    function answer(id, result) {
        var callback = callbacks[id];
        delete callbacks[id];
        if (typeof callback === 'function') {
            callback(result);
        }
    }

    function params(data) {
        return encodeURIComponent(JSON.stringify(data || {}));
    }

    window.XuntongJSBridge = {
        call: function (name, data, callback) {
            AndroidInterface.call('xuntong:' + name + ':' + keep(callback) + ':' + params(data));
        },
        handleMessageFromXT: function (id, result, isReady) {
            answer(id, result);
        }
    };

    window.CloudHubJSBridge = {
        invoke: function (name, data, callback) {
            var namespace = name.substring(0, name.lastIndexOf('.'));
            var fn = name.substring(namespace.length + 1);
            AndroidInterface.call('cloudhub://' + namespace + ':' + keep(callback) + '/' + fn + '?' + params(data));
        },
        callback: answer,
        on: function (event, handler) {
            handlers[event] = handler;
        },
        trigger: function (event, data) {
            if (typeof handlers[event] === 'function') {
                handlers[event](data);
            }
        }
    };
})();
