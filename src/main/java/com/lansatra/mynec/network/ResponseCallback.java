package com.lansatra.mynec.network;

import a.ab;
import a.e;
import a.f;

import java.io.IOException;

/**
 * Base for raw callbacks; onStart and onFinish are no-op hooks, and the two abstract a overloads
 * receive the response or the IOException.
 */
public abstract class ResponseCallback implements f {

    public void onStart() {

    }

    public void onFinish() {

    }

    @Override
    public abstract void a(e call, ab response) throws IOException;

    @Override
    public abstract void a(e call, IOException e);
}
