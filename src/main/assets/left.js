// Turns the PPT page shown in the WebView back by one slide.
turnPage(-1);
