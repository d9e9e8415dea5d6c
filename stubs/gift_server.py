#!/usr/bin/env python3
"""Stand-in for the maker's gift server, which is not rebuilt here: a small HTTP server on
localhost that hands out the gifts listed in a JSON file, each once per device.

Usage: gift_server.py GIFTS_FILE [PORT]   (PORT defaults to 8931, as in Constants.GIFT_*_URL)
GIFTS_FILE holds a list of {"gi": id, "tp": type, "hints": coins}.
POST /gifts/check {"di", "ai"} -> {"error": false, "gifts": [gifts the device has not claimed]}
POST /gifts/claim {"di", "gi"} -> {"error": false} once; {"error": true} if unknown or claimed.
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

gifts = []
claimed = set()


class GiftHandler(BaseHTTPRequestHandler):
    def do_POST(self):
        try:
            body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        except ValueError:
            return self.answer(400, {"error": True})
        device = str(body.get("di"))
        if self.path == "/gifts/check":
            open_gifts = [g for g in gifts if (device, str(g["gi"])) not in claimed]
            return self.answer(200, {"error": False, "gifts": open_gifts})
        if self.path == "/gifts/claim":
            gift = str(body.get("gi"))
            known = any(str(g["gi"]) == gift for g in gifts)
            if not known or (device, gift) in claimed:
                return self.answer(200, {"error": True})
            claimed.add((device, gift))
            return self.answer(200, {"error": False})
        self.answer(404, {"error": True})

    def answer(self, status, payload):
        data = json.dumps(payload).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    with open(sys.argv[1]) as f:
        gifts = json.load(f)
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8931
    server = ThreadingHTTPServer(("localhost", port), GiftHandler)
    print("gift server on localhost:%d with %d gifts" % (port, len(gifts)), flush=True)
    server.serve_forever()
