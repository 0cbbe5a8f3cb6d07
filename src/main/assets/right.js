// Turns the PPT page shown in the WebView on by one slide.
turnPage(1);
