/*
 * Runs a chain of ticket-driven HTTP requests as a singly linked list of Train cars. get uses the
 * ticket's own Train subclass when it provides one, append links a car at the tail, of sets the
 * host activity on a car and every car after it, and exe stores the receiver in every car before
 * starting only the head's request. A success or error is first offered to the following car
 * through handlePreResult or handlePreError, which subclasses override. The receiver gets a
 * success only from a car with no follower, and gets an error that no following car claims.
 */
package com.netease.epay.sdk.train;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;

import org.json.JSONObject;

public class Train {

    protected BaseTicket nowTicket;
    /**
     * Null for the tail car.
     */
    private Train next;
    protected FragmentActivity host;
    protected IReceiver receiver;

    public Train(BaseTicket ticket) {
        nowTicket = ticket;
    }

    public static Train get(BaseTicket ticket) {
        Train train = ticket.getTargetTrain();
        return train != null ? train : new Train(ticket);
    }

    public Train append(BaseTicket ticket) {
        Train appended = Train.get(ticket);
        // Walks to the current tail so appends stay in order; for example, a.append(b).append(c)
        // builds a→b→c, and because this is returned the caller keeps the head.
        move2TailTrain(this).next = appended;
        // Copies the host the head has at append time; a later call to of on the head resets the
        // host on every car anyway.
        appended.host = host;
        return this;
    }

    public final void exe(IReceiver receiver) {
        Train train = this;
        // A do-while, so the head gets the receiver even when it has no following car.
        do {
            train.receiver = receiver;
            train = train.next;
        } while (train != null);
        // Only this car's request starts here; a following car acts only through its
        // handlePreResult or handlePreError override.
        go();
    }

    protected void go() {
        HttpClient.startRequest(nowTicket.url(), nowTicket.getReq(), nowTicket.isHome, host, new NetCallback<Object>() {
            @Override
            public void onResponseArrived() {
                // The receiver learns which url answered before the default arrival handling runs.
                if (receiver != null) {
                    receiver.arrive(nowTicket.url());
                }
                super.onResponseArrived();
            }

            @Override
            public Class targetResponseClass() {
                return nowTicket.responseClass;
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // Default failure handling runs only when neither the following car nor the
                // receiver claims the error.
                if (!handleError(response, null)) {
                    super.onUnhandledFail(activity, response);
                }
            }

            @Override
            public void onRiskBlock(FragmentActivity activity, NewBaseResponse response) {
                super.onRiskBlock(activity, response);
            }

            @Override
            public boolean onSuggestionError(FragmentActivity activity, String msg, NewBaseResponse response, boolean isNeedLogin) {
                return super.onSuggestionError(activity, msg, response, isNeedLogin);
            }

            @Override
            public void onLaterDeal(FragmentActivity activity, NewBaseResponse response) {
                // onLaterDeal and onUIChanged are not passed to the default handling; each reaches
                // the chain tagged with its own OtherCase.
                handleError(response, IReceiver.OtherCase.PWD_FIND_BACK_SUCC);
            }

            @Override
            public void onUIChanged(FragmentActivity activity, NewBaseResponse response) {
                handleError(response, IReceiver.OtherCase.PWD_ERROR_RE_INPUT);
            }

            @Override
            public void success(FragmentActivity activity, Object data) {
                handleSuccessResult(data);
            }

            private boolean handleError(NewBaseResponse response, IReceiver.OtherCase pwdFindBackSucc) {
                // The following car gets the first chance; if it declines, a null response is
                // replaced by a "-101" response so the receiver never receives null.
                boolean handled = handleNextError(response, pwdFindBackSucc);
                if (!handled && receiver != null) {
                    if (response == null) {
                        return receiver.fall(new NewBaseResponse<>("-101", "SDK内部出现错误退出"), pwdFindBackSucc);
                    }
                    return receiver.fall(response, pwdFindBackSucc);
                }
                return handled;
            }
        }, nowTicket.loadMsg, nowTicket.loadingConfig);
    }

    /**
     * Hook run on a car when the car before it succeeds; it is empty here, so a plain following
     * car does nothing with the data.
     */
    protected void handlePreResult(BaseTicket ticket, Object dataFromSvr) {

    }

    /**
     * With a following car the data goes to that car instead of the receiver, so only the last car
     * reports success.
     */
    protected final void handleSuccessResult(Object dataFromSvr) {
        if (next != null) {
            next.handlePreResult(nowTicket, dataFromSvr);
        } else if (receiver != null) {
            receiver.success(dataFromSvr);
        }
    }

    protected boolean handlePreError(BaseTicket ticket, NewBaseResponse dataResp, IReceiver.OtherCase otherCase) {
        // Returns false by default, so errors fall through to the receiver.
        return false;
    }

    protected final boolean handleNextError(NewBaseResponse dataResp, IReceiver.OtherCase otherCase) {
        if (next != null) {
            return next.handlePreError(nowTicket, dataResp, otherCase);
        }
        return false;
    }

    /**
     * Recursive, so the call depth grows with the length of the chain.
     */
    Train move2TailTrain(Train head) {
        if (head.next == null) {
            return head;
        }
        return move2TailTrain(head.next);
    }

    /**
     * A null fragment leaves the host unchanged; a fragment that is not attached returns a null
     * activity from getActivity, which then becomes the host.
     */
    public Train of(Fragment fragment) {
        if (fragment != null) {
            FragmentActivity activity = fragment.getActivity();
            return of(activity);
        }
        return this;
    }

    /**
     * Updates this car and the cars after it only, so call it on the head to cover the whole
     * chain.
     */
    public Train of(FragmentActivity activity) {
        host = activity;
        Train curr = next;
        while (curr != null) {
            curr.host = activity;
            curr = curr.next;
        }
        return this;
    }
}
