/*
 * Typing or dictating the issue text happens here. A VoiceInput is created in onCreate and
 * released in onDestroy; its result reaches the fragment through VoiceCallback. A send passes the
 * text together with pendingPath and pendingDuration, shows a sending layout and resets those
 * fields; onResume hides that layout again. Suggestions arrive from IssueService under code 512
 * and are applied by posting refreshSuggestions to the handler.
 */
package cc.zendelor.bang.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseFragment;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.request.IssueService;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;
import cc.zendelor.bang.util.VoiceInput;

import com.iflytek.cloud.SpeechUtility;

import java.util.List;

/**
 * Publish tab: takes typed or spoken text and hands it to IntentNavigator.sendIssue; suggestions are
 * refreshed on every resume.
 */
public class PublishFragment
  extends BaseFragment
{
  private IssueService requestHandler;
  private LinearLayout sendingLayout;
  TextView countText;
  EditText contentInput;
  private VoiceInput voiceInput;
  Button sendButton;
  /**
   * It is given this fragment and is posted once for each code 512 result.
   */
  private Runnable refreshSuggestions = new SuggestionRunnable(this);
  List<String> tagSuggestions;
  /**
   * Passed with the text on send, then reset to null and 0, so the next issue starts without them.
   */
  String pendingPath;
  long pendingDuration;
  int pendingCount = 0;
  
  protected void initData()
  {
    requestHandler = new IssueService(handler, attachedActivity);
    tasks.add(requestHandler);
  }
  
  protected void onRequestSuccess(int code, String message)
  {
    switch (code)
    {
    case 512: 
      tagSuggestions = ((List)requestHandler.getData(code));
      // Posting defers the suggestion update to the handler's thread instead of running it inside
      // this callback.
      handler.post(refreshSuggestions);
      break;
    }
  }
  
  /**
   * Failures are ignored, so tagSuggestions keeps whatever value it last had.
   */
  protected void onRequestFailed(int code, String message)
  {
  }
  
  public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.publish_voice: 
        // Old text is cleared before the dictation dialog opens.
        contentInput.setText("");
        voiceInput.init(attachedActivity).setCallBack(new VoiceCallback(this)).show();
        break;
      case R.id.btn_send: 
        IntentNavigator.sendIssue(attachedActivity, contentInput.getText().toString(), pendingPath, pendingDuration);
        
        // The sending layout stays visible until the next onResume hides it.
        sendingLayout.setVisibility(View.VISIBLE);
        attachedActivity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        contentInput.setText("");
        pendingPath = null;
        pendingDuration = 0L;
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    voiceInput = new VoiceInput();
    Log.d("PublishFragment", "onCreate");
  }
  
  public View onCreateView(LayoutInflater inflateer, ViewGroup container, Bundle savedInstanceState)
  {
    Log.d("PublishFragment", "onCreateView");
    View view = LayoutInflater.from(attachedActivity).inflate(R.layout.fragment_publish, container, false);
    ScreenAdapter.adapt(view, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getHeight());
    countText = ((TextView)view.findViewById(R.id.publish_count));
    
    contentInput = ((EditText)view.findViewById(R.id.publish_content));
    // The watcher is given this fragment and is called on every change to the input.
    contentInput.addTextChangedListener(new ContentWatcher(this));
    sendButton = ((Button)view.findViewById(R.id.btn_send));
    sendingLayout = ((LinearLayout)view.findViewById(R.id.publish_sending));
    sendButton.setOnClickListener(this);
    sendButton.setVisibility(View.GONE);
    
    view.findViewById(R.id.publish_voice).setOnClickListener(this);
    return view;
  }
  
  public void onDestroy()
  {
    Log.d("PublishFragment", "onDestroy");
    // This pairs with the VoiceInput created in onCreate; once it is released, that instance is
    // not used again here.
    voiceInput.release();
    super.onDestroy();
  }
  
  public void onResume()
  {
    super.onResume();
    Log.d("PublishFragment", "onResume");
    // Hides the sending layout that a previous send made visible.
    sendingLayout.setVisibility(View.GONE);
    SpeechUtility.getUtility().checkServiceInstalled();
    requestHandler.refresh();
  }
}
