#!/usr/bin/env python3
"""Stand-in for the app's channel server, which can't be had here.

Serves the files under channel-server/ on loopback with Python's http.server: the channel list
(list.json), each channel's programme guide (guide/) and the streams (streams/). In the JSON
files $HOST becomes the host the client asked for, $TODAY and $TOMORROW the dates (yyyyMMdd);
a path under /redirect/ answers 302 to the rest of the path, as a source URL that redirects.

    python3 stubs/channel_server.py [PORT]      (default 8088)
"""
import datetime
import http.server
import os
import sys


class Handler(http.server.SimpleHTTPRequestHandler):
    def do_GET(self):
        if self.path.startswith("/redirect/"):
            self.send_response(302)
            self.send_header("Location", self.path[len("/redirect"):])
            self.end_headers()
        elif self.path.endswith(".json") and os.path.isfile(self.translate_path(self.path)):
            today = datetime.date.today()
            with open(self.translate_path(self.path), encoding="utf-8") as f:
                body = (f.read().replace("$HOST", self.headers["Host"])
                        .replace("$TODAY", today.strftime("%Y%m%d"))
                        .replace("$TOMORROW", (today + datetime.timedelta(days=1)).strftime("%Y%m%d"))
                        .encode("utf-8"))
            self.send_response(200)
            self.send_header("Content-Type", "application/json; charset=utf-8")
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)
        else:
            super().do_GET()


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8088
    os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), "channel-server"))
    http.server.ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
