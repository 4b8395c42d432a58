// Stand-in for LoadSir's SuccessCallback (com.kingja.loadsir): the state that shows the registered content itself.
package com.kingja.loadsir.callback;

public final class SuccessCallback extends Callback {
    @Override
    protected int onCreateView() {
        return 0;
    }

    @Override
    public boolean getSuccessVisible() {
        return true;
    }
}
