/*
 * Abstract base activity that creates a Facebook CallbackManager in onCreate, passes every
 * activity result to it and then finishes, so each subclass closes after one result.
 */
package com.customer.fb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;

public abstract class BaseActivity extends Activity
{
    public static final String ACTIVITY_PARAMS ="activity_params";
    protected CallbackManager mCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        // The activity closes after any result, whatever its request or result code.
        finish();
    }
}
