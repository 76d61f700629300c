#!/usr/bin/env python3
"""Stand-in for the app's Parse backend: stores the app's own face, under the id of the app's
watchface_id string resource, with its face file and preview, as the real backend serves it.
Run by start.sh; does nothing when the face is there already."""
import io
import json
import os
import urllib.error
import urllib.request
import zipfile

FACE_ID = 'bundledFace1'
FOLDER = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'bundled-face')
HEADERS = {
    'X-Parse-Application-Id': os.environ['PARSE_SERVER_APPLICATION_ID'],
    'X-Parse-Master-Key': os.environ['PARSE_SERVER_MASTER_KEY'],
}


def call(method, path, body=None, content_type='application/json'):
    request = urllib.request.Request(os.environ['PARSE_SERVER_URL'] + '/' + path, data=body, method=method,
                                     headers=dict(HEADERS, **{'Content-Type': content_type}))
    with urllib.request.urlopen(request) as response:
        return json.load(response)


def upload(name, data, content_type):
    saved = call('POST', 'files/' + name, data, content_type)
    return {'__type': 'File', 'name': saved['name'], 'url': saved['url']}


def read(name):
    with open(os.path.join(FOLDER, name), 'rb') as f:
        return f.read()


try:
    call('GET', 'classes/Watchface/' + FACE_ID)
except urllib.error.HTTPError as error:
    if error.code != 404:
        raise
    face = io.BytesIO()
    with zipfile.ZipFile(face, 'w') as archive:
        for name in ('watchface.json', 'description.json'):
            archive.writestr(name, read(name))
    call('POST', 'classes/Watchface', json.dumps({
        'objectId': FACE_ID,
        'title': json.loads(read('description.json'))['title'],
        'description': 'The face this app brings: the hour in white on blue.',
        'status': 'live',
        'platform_type': 'android',
        'primary_color': '#FF1565C0',
        'secondary_color': '#FFFF9800',
        'file': upload('bundled.face', face.getvalue(), 'application/zip'),
        'preview': upload('bundled.png', read('preview.png'), 'image/png'),
    }).encode())
